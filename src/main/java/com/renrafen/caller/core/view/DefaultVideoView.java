/*
 * A call-screen background that wraps a single PurePlayerView filling the frame. The constructor
 * configures the player and keeps its mute state in step with VolumeManager through a listener.
 * The setters pass the mask color, mask image and video path straight to the player. start begins
 * playback, stop only pauses it through playWhenReady, and the player is fully stopped when the
 * view leaves the window.
 */
package com.renrafen.caller.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.renrafen.caller.core.player.PurePlayerView;

import app.caller.util.VolumeManager;
import app.callscreen.view.ViewLifecycle;

public class DefaultVideoView extends FrameLayout implements ViewLifecycle {
    public final PurePlayerView player;

    public DefaultVideoView(Context context) {
        this(context, null, 0);
    }

    public DefaultVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        player = new PurePlayerView(context);
        player.setSkinPreviewType(3);
        player.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // Applying the current silent state here covers the time before the listener below is ever
        // called.
        player.setSilent(VolumeManager.getInstance().isSilent());
        VolumeManager.getInstance().setListener((isSilent -> player.setSilent(isSilent)));

        addView(player);
    }

    public void setMaskColor(int color) {
        if (player != null) {
            player.setMaskViewColor(color);
        }
    }

    public void setMaskImageViewId(String pkgName) {
        if (player != null) {
            player.loadImage(getContext(), pkgName);
        }
    }

    public void setMaskResId(int resId) {
        if (player != null) {
            player.loadImageResource(getContext(), resId);
        }
    }

    public void setVideoUri(final String uri) {
        if (player != null) {
            player.setVideoPath(uri);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void start() {
        player.start();
        player.setPlayWhenReady(true);
    }

    @Override
    public void stop() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void onDetachedFromWindow() {
        // The player is stopped before the superclass detach, so playback ends even if stop() was
        // never called.
        player.stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured again with the frame's own specs instead of FrameLayout's
        // padding-adjusted ones, so the player gets exactly the frame's size constraints.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
