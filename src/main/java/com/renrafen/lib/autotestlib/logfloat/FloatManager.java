/*
 * Shows log entries in a window drawn over other apps and offers static helpers to check and
 * request the overlay permission. showLog and removeFloatView both post their work to the main
 * looper, so they may be called from any thread and run in the order they were posted. showLog
 * builds the FloatView lazily on its first call, adds it through the cached WindowManager, and
 * then appends each entry to it. removeFloatView detaches the view and clears floatView, so the
 * next showLog builds and adds a new one. layoutParams is kept across these cycles.
 */
package com.renrafen.lib.autotestlib.logfloat;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.renrafen.lib.autotestlib.LogBean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 日志浮窗管理器
 */

public class FloatManager {

    /**
     * Null until the first successful add, and again after removal or a failed add; showLog uses
     * this to decide whether to build a view.
     */
    public FloatView floatView;
    public WindowManager windowManager;
    /**
     * Built once and then reused, so the window size stays fixed from the first display width even
     * if the view is recreated later.
     */
    public WindowManager.LayoutParams layoutParams;

    public FloatManager(Context context) {
        context.getApplicationContext();
    }

    public void showLog(final Context context, final LogBean log) {
        // Views must be added and changed on the UI thread, so the whole body runs from a
        // main-looper Handler and not on the caller's thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (floatView == null) {
                    try {
                        WindowManager windowManager = obtainWindowManager(context);
                        int windowWidth = windowManager.getDefaultDisplay().getWidth();
                        floatView = new FloatView(context, FloatManager.this);

                        if (layoutParams == null) {
                            layoutParams = new WindowManager.LayoutParams();
                            // Draws over other apps (TYPE_APPLICATION_OVERLAY from API 26, where
                            // TYPE_PHONE is refused), so addView fails without the overlay
                            // permission; the failure is caught and logged.
                            layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                                    : WindowManager.LayoutParams.TYPE_PHONE;
                            layoutParams.format = PixelFormat.RGBA_8888;
                            // Without focus, key input goes to the window underneath, so the app
                            // being tested keeps working while the log window is shown.
                            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                            // The window is a square two thirds of the display width, anchored at
                            // the top-left corner; a 1080-pixel-wide display gives 720 by 720.
                            layoutParams.width = windowWidth * 2 / 3;
                            layoutParams.height = windowWidth * 2 / 3;
                            layoutParams.x = 0;
                            layoutParams.y = 0;
                        }

                        windowManager.addView(floatView, layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Not shown: the next log tries to add a fresh view again.
                        floatView = null;
                        return;
                    }
                }
                // Reached only when floatView is attached, either from an earlier call or from the
                // add just above.
                floatView.addLog(log);
            }
        });
    }

    /**
     * 如果WindowManager为空，则获取一个WindowManager
     */
    public final WindowManager obtainWindowManager(Context context) {
        try {
            // Caches the service the first time; removeFloatView goes through the same cache, so
            // both methods share one WindowManager.
            if (windowManager == null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return windowManager;
    }

    /**
     * 移除浮窗
     */
    public void removeFloatView(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (floatView != null) {
                        windowManager = obtainWindowManager(context);
                        windowManager.removeView(floatView);
                        // Clearing the reference lets the next showLog build and add a new view
                        // instead of touching the detached one.
                        floatView = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void requestOverlayPermission(final Context context) {
        try {
            // Reads the action constant by reflection; if the field is missing, the exception is
            // caught, the stack trace is printed and no activity starts.
            Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
            Intent intent = new Intent(field.get(null).toString());
            // NEW_TASK is required when the context is not an Activity, for example an Application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package URI opens the settings screen for this app directly.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            startIntentActivity(context, intent, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startIntentActivity(Context context, Intent intent, boolean allowErrorNoActivity) {
        context.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canDrawOverlays(final Context context) {
        // Before KITKAT there is no overlay check, so drawing is assumed allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        try {
            // Settings.canDrawOverlays exists only from API 23; on older devices the call throws
            // NoSuchMethodError and the AppOps check is used instead.
            return Settings.canDrawOverlays(context);
        } catch (NoSuchMethodError e) {
            return checkOverlayPermissionByAppOps(context);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkOverlayPermissionByAppOps(Context context) {
        boolean result = false;
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // 24 即 OP_SYSTEM_ALERT_WINDOW（隐藏 API）
            int op = (Integer) method.invoke(manager, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
            // Only MODE_ALLOWED counts as granted; any other mode, or any exception while
            // reflecting or invoking, leaves the result false.
            result = (op == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {

        }
        return result;
    }
}
