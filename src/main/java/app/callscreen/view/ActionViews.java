/*
 * Supplies the two clickable views that a holder wires to its answer and refuse actions.
 */
package app.callscreen.view;

import android.view.View;

public interface ActionViews {
    View getPrimaryView();

    View getSecondaryView();
}
