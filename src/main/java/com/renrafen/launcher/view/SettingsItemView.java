/*
 * A FrameLayout that forwards its check state and click listener to its first child. The row
 * stores no state of its own; the child holds it.
 */
package com.renrafen.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * A settings row: it wraps one child, a checkable row such as a CheckedTextView for a switch or a
 * plain TextView for an action. Clicks are taken by that child, so a listener reaches the row
 * through the clicked view's parent.
 */
public class SettingsItemView extends FrameLayout {

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        // Precondition: the first child exists and implements Checkable; otherwise this throws.
        return ((Checkable) getChildAt(0)).isChecked();
    }

    public void setChecked(boolean checked) {
        ((Checkable) getChildAt(0)).setChecked(checked);
    }

    /**
     * The check mark has no animation; the state is set either way.
     */
    public void setCheckedState(boolean checked, boolean animate) {
        setChecked(checked);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener goes on the child, not on the row, so the view it receives is the child and
        // getParent() leads back to this row.
        getChildAt(0).setOnClickListener(l);
    }
}
