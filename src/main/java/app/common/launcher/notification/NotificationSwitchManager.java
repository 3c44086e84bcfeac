/*
 * Keeps one manager bound to the application context, so the static field holds no activity. The
 * stored switch state lives in NotificationSwitchState, the on-screen filter is the filterView
 * field, and restore is the only place that adds the filter. turnOn stores the state before
 * calling restore, so without the overlay permission the state is still on, and a later restore
 * shows the filter once the permission is granted.
 */
package app.common.launcher.notification;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.renrafen.launcher.lib.R;

import lib.permission.core.PermissionUtils;

/**
 * The blue light filter: a warm, see-through window over the whole screen (an overlay, so it needs
 * the "display over other apps" permission) that takes no touches. turnOn adds it, turnOff removes
 * it; both store the state.
 */
public class NotificationSwitchManager {
    @SuppressLint("StaticFieldLeak")
    private static NotificationSwitchManager instance;

    private final Context context;
    private View filterView;

    private NotificationSwitchManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NotificationSwitchManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationSwitchManager(context);
        }
        return instance;
    }

    public void turnOn() {
        NotificationSwitchState.setEnabled(context, true);
        restore();
    }

    public void turnOff() {
        NotificationSwitchState.setEnabled(context, false);
        if (filterView != null) {
            // Removing the view and clearing the field lets a later restore add a fresh view; when
            // no view is shown, only the state changes.
            windowManager().removeView(filterView);
            filterView = null;
        }
    }

    /**
     * Puts the filter back on screen when the stored state is on (after a restart of the process).
     */
    public void restore() {
        // A non-null filterView stops a second overlay from being stacked on the first.
        if (filterView != null || !NotificationSwitchState.isEnabled(context)
                || !PermissionUtils.isGranted(context, 0, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            return;
        }
        View view = new View(context);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.bluray_filter));
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; earlier versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable and not touchable, so keys and touches reach the apps below; the layout
        // flags let the view extend over the full screen area.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        windowManager().addView(view, params);
        filterView = view;
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
