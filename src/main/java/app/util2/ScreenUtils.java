/*
 * Reads display sizes through the WindowManager's default display: the usable width, the full
 * panel height (each API range reaches it differently), the shorter side, the status bar height
 * and a portrait-window height. getShortestSide and getFullScreenHeight build on getScreenWidth
 * and getScreenHeight, so changing either of those moves the call window's size. Every call reads
 * the display again, so results follow rotation.
 */
package app.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

import app.util.DeviceUtils;

/**
 * Screen-shape checks and screen sizes for sizing the call overlay window.
 */
public class ScreenUtils {

    /**
     * From API 17 the display reports its real full height (getRealMetrics), system bars
     * included.
     */
    public static boolean isFullHeightSupported(Context context) {
        // The context is never consulted; the answer depends only on the running API level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * In landscape a matching window would be landscape too, so the portrait call window needs
     * its width and height set explicitly.
     */
    public static boolean needsExplicitSize(Context context) {
        // The orientation comes from the resources configuration at call time, so the answer
        // changes after a rotation once the configuration updates.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * getMetrics reports the app-usable width, so system decorations may be left out.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        defaultDisplay.getMetrics(dm);

        return dm.widthPixels;
    }

    /**
     * 获取屏幕实际高度
     * @see #getFullScreenHeight(Context)
     * @param context 上下文
     * @return 屏幕实际高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        defaultDisplay.getMetrics(dm);

        // The four branches below cover every API level, so this zero is always overwritten.
        int height = 0;

        // Each API range has its own way to reach the full panel height; the reflective calls fall
        // back to heightPixels on any failure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Below API 13 no full-height source is used, so the usable height from getMetrics
            // stands.
            height = dm.heightPixels;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2) {
            try {
                Method localMethod = defaultDisplay.getClass().getMethod("getRealHeight");
                // getRealHeight is looked up by name on the runtime display class. A missing
                // method, a failed invoke or a non-Integer result all land in the catch.
                height = ((Integer) localMethod.invoke(defaultDisplay)).intValue();
            } catch (Exception ex) {
                height = dm.heightPixels;
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method localMethod = defaultDisplay.getClass().getMethod("getRawHeight");
                // Same lookup as above, with getRawHeight, for API levels 14 through 16.
                height = ((Integer) localMethod.invoke(defaultDisplay)).intValue();
            } catch (Exception ex) {
                height = dm.heightPixels;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17, getRealMetrics includes the system bars, so this can exceed
            // heightPixels.
            defaultDisplay.getRealMetrics(dm);
            // getRealMetrics has just rewritten dm, so heightPixels here is the full panel height,
            // not the value getMetrics wrote above.
            height = dm.heightPixels;
        }
        return height;
    }

    /**
     * Rereads the usable metrics instead of calling getScreenWidth. In landscape on a 1080 by 2340
     * panel with a navigation bar, widthPixels might be 2214 while getScreenHeight gives 1080, so
     * the result is still 1080, the short side.
     */
    public static int getShortestSide(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕分辨率宽高
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Combines the usable width with the full height; with a width of 1080 and a height of
        // 2340 the result is 1080.
        return Math.min(dm.widthPixels, getScreenHeight(context));
    }

    /**
     * 获取顶部状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        return DeviceUtils.getStatusBarHeightInternal(context);
    }

    /**
     * 获取Activity全屏高度
     */
    public static int getFullScreenHeight(Context context) {
        // The call windows are held in portrait, so in landscape the height they get is the
        // current width; it is the floor here.
        int screenHeight = getScreenWidth(context);

        // Takes the larger of the usable width and the full height. In portrait, 1080 wide and
        // 2340 high gives 2340; in landscape, 2214 wide and 1080 high gives 2214.
        int realHeight = getScreenHeight(context);
        realHeight = realHeight > screenHeight ? realHeight : screenHeight;

        return realHeight;
    }
}
