/*
 * Density conversion: 3 dp at a density of 2.625 gives 7.875, which rounds to 8 pixels.
 */
package app.common.launcher;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ScreenUtils {

    /**
     * dp to whole pixels, rounded to the nearest.
     */
    public static int dpToPx(int dp, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }
}
