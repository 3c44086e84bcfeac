/*
 * Shows an AppInfo's icon above its title and runs its own long-press timer. ACTION_DOWN schedules
 * checkLongPress, and UP or CANCEL removes it. When the timer has already fired, the ending UP is
 * turned into a cancel so that no click follows. setOnLongClickListener switches off the view's
 * built-in detection, so only this timer triggers the listener.
 */
package com.renrafen.launcher;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import mobile.core.kit.AppInfo;

/**
 * An app icon with its label under it; its tag is the AppInfo. Its long press fires after its own
 * timeout.
 */
public class BubbleTextView extends TextView {

    /**
     * In milliseconds. It starts at the system default, and setLongPressTimeout changes it for the
     * next touch.
     */
    private int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private boolean longPressed;
    /**
     * Records whether the listener handled the long press. performLongClick still calls the
     * listener even though the view is not long-clickable.
     */
    private final Runnable checkLongPress = () -> longPressed = performLongClick();

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLongPressTimeout(int timeout) {
        longPressTimeout = timeout;
    }

    public void applyFromAppInfo(AppInfo info) {
        BitmapDrawable icon = new BitmapDrawable(getResources(), info.icon);
        setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        setText(info.title);
        setTag(info);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Reset on every new touch, so a long press from the previous gesture cannot swallow
            // this one.
            longPressed = false;
            postDelayed(checkLongPress, longPressTimeout);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(checkLongPress);
            if (longPressed) {
                // The long press took this touch: it ends as cancelled, with no click.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                // The cancelled copy still goes to TextView so that its pressed state is cleared;
                // the copy is recycled because obtain allocated it.
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // super marks the view long-clickable, and that is undone right after.
        super.setOnLongClickListener(l);
        // The view's own long press is replaced by checkLongPress.
        setLongClickable(false);
    }
}
