/*
 * Builds a call screen holder and its content, foreground and background parts, and reports a
 * boolean isSoundVideo flag.
 */
package app.callscreen.view;

import android.content.Context;

public interface CallViewFactory {

    CallViewHolder createView(Context context);

    CallContentView makeContentView(Context context);

    ViewLifecycle makeForegroundView(Context context);

    ViewLifecycle makeBackgroundView(Context context);

    boolean isSoundVideo();
}
