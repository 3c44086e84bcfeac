/*
 * Supplies no content, foreground or background view, so createView yields a holder whose view is
 * null, with no click handlers and with start and stop doing nothing; isSoundVideo is false.
 */
package app.callscreen.view;

import android.content.Context;

public class DefaultCallViewFactory implements CallViewFactory {

    @Override
    public CallViewHolder createView(Context context) {
        return ViewFactory.createHolder(this, context);
    }

    @Override
    public CallContentView makeContentView(Context context) {
        return null;
    }

    @Override
    public ViewLifecycle makeForegroundView(Context context) {
        return null;
    }

    @Override
    public ViewLifecycle makeBackgroundView(Context context) {
        return null;
    }

    @Override
    public boolean isSoundVideo() {
        return false;
    }

}
