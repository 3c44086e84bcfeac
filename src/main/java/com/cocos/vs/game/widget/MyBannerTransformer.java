/*
 * Scales each banner page's height by its distance from the centre.
 */
package com.cocos.vs.game.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Shrinks the side pages of the banner carousel a little. */
public class MyBannerTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        // The centre page at 0 keeps scale 1; neighbours at ±1 get 1 - 0.1 = 0.9, and farther
        // pages stay clamped at 0.9.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleY(scale);
    }
}
