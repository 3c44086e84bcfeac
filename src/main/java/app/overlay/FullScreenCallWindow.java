/*
 * Supplies window parameters for the full-screen call overlay: a transparent portrait window at x
 * and y of zero, using the application overlay type from Android O and the system error type
 * before. Its height is match-parent only when ScreenUtils says no explicit size is needed and
 * full height is supported; otherwise size comes from screen metrics.
 */
package app.overlay;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import app.callscreen.view.CallViewFactory;
import app.util2.ScreenUtils;

public class FullScreenCallWindow extends BaseCallWindow {
    public FullScreenCallWindow(Context context, CallViewFactory viewFactory) {
        super(context, viewFactory);
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSPARENT;
        // Gravity and flags are fixed numeric values, the same ones StandardCallWindow uses.
        layoutParams.gravity = 8388659;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.flags = 23593088;

        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // OR keeps the layout flag set on the previous line.
        layoutParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (!ScreenUtils.needsExplicitSize(context) && ScreenUtils.isFullHeightSupported(context)) {
            layoutParams.height=WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            // Example: a full screen height of 2400 and a status bar of 80 give 2320; the width
            // becomes the shortest screen side instead of match-parent.
            layoutParams.height = ScreenUtils.getFullScreenHeight(context) - ScreenUtils.getStatusBarHeight(context);
            layoutParams.width = ScreenUtils.getShortestSide(context);
        }
        return layoutParams;
    }
}
