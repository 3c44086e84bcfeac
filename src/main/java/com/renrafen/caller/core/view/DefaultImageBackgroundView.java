/*
 * A plain image view used as a call-screen background through the ViewLifecycle contract. start
 * leaves the current image alone, and stop drops the drawable by setting resource id 0.
 */
package com.renrafen.caller.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.callscreen.view.ViewLifecycle;

public class DefaultImageBackgroundView extends AppCompatImageView implements ViewLifecycle {
    public DefaultImageBackgroundView(Context context) {
        // The shorter constructors chain to the three-argument one with null attributes and a zero
        // default style.
        this(context, null);
    }

    public DefaultImageBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultImageBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void start() {
        // do nothing
    }

    @Override
    public void stop() {
        // 清除图片
        setImageResource(0);
    }
}
