/*
 * Converts dp to whole pixels using the screen density, and returns 0 when there is no context or
 * the density cannot be read.
 */
package app.util;

import android.content.Context;

public class DensityUtils {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx( Context context, float dpValue ) {
        if (context != null) {

            final float scale;
            try {
                scale = context.getResources().getDisplayMetrics().density;
            } catch (Exception e) {
                return 0;
            }
            // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75
            // gives 27.5 + 0.5 = 28.
            return (int) (dpValue * scale + 0.5f);

        }
        return 0;

    }

}
