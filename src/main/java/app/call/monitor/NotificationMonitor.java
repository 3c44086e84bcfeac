/*
 * Watches posted notifications for calls shown by known dialer packages, cancels those
 * notifications and passes a number read from them to CallStateMachine. Static members track
 * whether the listener service has reported running, and restart it by toggling its component at
 * most once every three seconds. The singleton keeps the application context and the post time of
 * the last dialer notification. attach must run before notifications arrive, because
 * onNotificationPosted uses the stored context.
 */
package app.call.monitor;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.caller.core.CallerFacade;

import androidx.core.app.NotificationManagerCompat;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class NotificationMonitor {

    /**
     * Package names must match exactly; notifications from any other dialer package are ignored.
     */
    public static final List<String> DIALER_PACKAGES = Arrays.asList(
            "com.android.dialer",
            "com.google.android.dialer",
            "com.samsung.android.incallui",
            "com.samsung.android.dialer",
            "com.android.incallui"
    );

    public static final long RESTART_INTERVAL_MS = TimeUnit.SECONDS.toMillis(3);

    /**
     * Changed only by onServiceStarted and onServiceStopped; volatile makes the latest value
     * visible to any thread calling isRunning.
     */
    public static volatile boolean serviceRunning;

    /**
     * Starts at 0, so the first restart always passes the interval check.
     */
    public static long lastRestartTime;

    public static boolean isRunning() {
        return serviceRunning;
    }

    public static void cancelNotification(NotificationListenerService notificationListenerService, StatusBarNotification statusBarNotification) {
        // Cancelling by key needs API 21; on older versions the notification stays in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationListenerService.cancelNotification(statusBarNotification.getKey());
        }
    }

    public static boolean isListenerEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static void restartListener(Context context) {
        // Example: a restart at 10000 ms blocks further restarts until 13000 ms, so a call at
        // 12500 ms returns without touching the component.
        if (System.currentTimeMillis() - lastRestartTime < RESTART_INTERVAL_MS) {
            return;
        }

        Class<?> serviceClass = CallerFacade.getServiceClass();
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, serviceClass);
        // Disable and then re-enable the listener component.
        packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        // The time is recorded only after both toggles, so a call that was skipped by the interval
        // check does not extend the window.
        lastRestartTime = System.currentTimeMillis();
    }

    public Context appContext;

    public long lastNotifyTime;

    public static NotificationMonitor getInstance() {
        return InstanceHolder.get();
    }

    public static final class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final NotificationMonitor INSTANCE = new NotificationMonitor();

        public static NotificationMonitor get() {
            return INSTANCE;
        }
    }

    public NotificationMonitor() {
        lastNotifyTime = 0L;
    }

    public void attach(Context context) {
        appContext = context.getApplicationContext();
        startPhoneListener(appContext);
    }

    public final void startPhoneListener(Context context) {
        CallServiceStarter.startPhoneListener(context);
    }

    public void onServiceStarted(Intent intent) {
        serviceRunning = true;
    }

    public void onServiceStopped(Intent intent) {
        serviceRunning = false;
    }

    public void onNotificationPosted(NotificationListenerService notificationListenerService, StatusBarNotification statusBarNotification) {
        // A phone listener start is requested for every posted notification, from any package,
        // before the dialer filter.
        CallServiceStarter.startPhoneListener(appContext);
        String packageName = statusBarNotification.getPackageName();
        if (DIALER_PACKAGES.contains(packageName)) {
            cancelNotification(notificationListenerService, statusBarNotification);
            // Cancelling happens before this throttle. Example: dialer notifications posted at
            // 20000 and 23000 ms are both cancelled, but the second returns here because 3000 <
            // 5000, and lastNotifyTime stays 20000.
            if (statusBarNotification.getPostTime() - lastNotifyTime < TimeUnit.SECONDS.toMillis(5L)) {
                return;
            }
            lastNotifyTime = statusBarNotification.getPostTime();
            // The parsed number may be empty; handleNumberOnce decides whether it is used.
            String number = NotificationParser.parseNumber(statusBarNotification);
            CallStateMachine.getInstance().onNumberCheck(appContext, number);
        }
    }
}
