/*
 * Supplies the call-screen layers for this skin: a full-size video view playing a bundled file as
 * the background, no foreground layer, and the default action content view, with video sound
 * reported off. createView passes this factory to ViewFactory.createHolder to build the holder.
 */
package com.renrafen.launcher.ios.iphone.os12.apple.controlcenter;

import android.content.Context;
import android.view.ViewGroup;

import com.renrafen.caller.core.view.DefaultActionContentView;
import com.renrafen.caller.core.view.DefaultVideoView;

import app.callscreen.view.CallContentView;
import app.callscreen.view.CallViewFactory;
import app.callscreen.view.CallViewHolder;
import app.callscreen.view.ViewFactory;
import app.callscreen.view.ViewLifecycle;

public class DefaultCallerSkin implements CallViewFactory {
    @Override
    public ViewLifecycle makeBackgroundView(Context context) {
        DefaultVideoView videoView = new DefaultVideoView(context);
        // MATCH_PARENT in both directions makes the video cover the whole call screen.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(layoutParams);
        videoView.setVideoUri("asset:///video/os.mp4");
        return videoView;
    }

    @Override
    public ViewLifecycle makeForegroundView(Context context) {
        // Null means no foreground layer, so callers of makeForegroundView must allow for it.
        return null;
    }

    @Override
    public CallContentView makeContentView(Context context) {
        return new DefaultActionContentView(context);
    }

    @Override
    public boolean isSoundVideo() {
        return false;
    }

    @Override
    public CallViewHolder createView(Context context) {
        return ViewFactory.createHolder(this, context);
    }

}
