/*
 * A FrameLayout whose key dispatch passes every event to the standard FrameLayout handling and
 * returns its result unchanged.
 */
package com.renrafen.caller.core.view;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class InterceptKeyEventLayout extends FrameLayout {

    public InterceptKeyEventLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        event.getKeyCode();
        return super.dispatchKeyEvent(event);
    }
}
