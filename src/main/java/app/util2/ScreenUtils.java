package app.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Screen-shape checks for sizing the call overlay window; the sizes themselves are in
 * ScreenUtils2.
 */
public class ScreenUtils {

    /**
     * From API 17 the display reports its real full height (getRealMetrics), system bars
     * included.
     */
    public static boolean isFullHeightSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * In landscape a matching window would be landscape too, so the portrait call window needs
     * its width and height set explicitly.
     */
    public static boolean needsExplicitSize(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
