/*
 * Overlay contract that CallerFacade skips entirely when none is set.
 */
package app.caller.core;

import android.content.Context;
import android.view.ViewGroup;

public interface OverlayHandler {
    void hide();
    boolean isShowing();
    void show(Context context, ViewGroup viewGroup);
}
