/*
 * Supplies window parameters for the standard call overlay. Format, gravity, position,
 * orientation, flags and the window type by Android version match FullScreenCallWindow. It sets a
 * fixed numeric systemUiVisibility and returns with a match-parent height.
 */
package app.overlay;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

import app.callscreen.view.CallViewFactory;
import app.util2.ScreenUtils;

public class StandardCallWindow extends BaseCallWindow {

    public StandardCallWindow(Context context, CallViewFactory viewFactory) {
        super(context, viewFactory);
    }

    @Override
    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSPARENT;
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
        // Set as one numeric value instead of combined named flags, replacing the default.
        layoutParams.systemUiVisibility = 5639;
        if (ScreenUtils.isFullHeightSupported(context)) {
            layoutParams.height = ScreenUtils.getFullScreenHeight(context);
        }
        layoutParams.height=WindowManager.LayoutParams.MATCH_PARENT;
        return layoutParams;
    }
}
