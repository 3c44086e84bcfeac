/*
 * Converts dp to pixels and reports the status bar height; two of these methods hand the work to
 * DensityUtils and DeviceUtils.
 */
package com.renrafen.lib.tools;

import android.content.Context;
import android.util.TypedValue;

import app.util.DensityUtils;
import app.util.DeviceUtils;

public class ToolUtils {

    /**
     * dp to pixels, unrounded.
     */
    public static float dpToPx(Context context, int dp) {
        // The result is dp times the display density: 16 dp at density 2.0 gives 32.0, and at 1.5
        // gives 24.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * dp to whole pixels, rounded to the nearest.
     */
    public static int dip2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    /**
     * The system's status bar height in pixels, 0 where it has none.
     */
    public static int getStatusBarHeight(Context context) {
        return DeviceUtils.getStatusBarHeight(context);
    }
}
