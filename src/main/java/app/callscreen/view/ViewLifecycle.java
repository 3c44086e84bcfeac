/*
 * A view paired with start and stop calls driven by its owner.
 */
package app.callscreen.view;

import android.view.View;

public interface ViewLifecycle {

    View getView();

    void start();

    void stop();
}
