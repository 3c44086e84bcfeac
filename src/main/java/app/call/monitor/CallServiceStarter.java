/*
 * Starts the app's background services. The phone listener is started directly through
 * CallerFacade. The flash service starts only after a background check finds it not running. The
 * notification listener gets a restart request when it is enabled but has not reported running.
 * initialize does nothing.
 */
package app.call.monitor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import app.caller.core.CallerFacade;
import app.executor.ThreadUtils;
import app.util2.AppUtils;

import com.renrafen.caller.core.chip.FlashService;
import com.renrafen.caller.core.chip.PhoneListenerService;

public class CallServiceStarter {

    public static void initialize(Context context) {
    }

    public static void startServiceSafely(Context context, Intent intent) {
        CallerFacade.startForegroundService(context, intent);
    }

    public static void startFlashService(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), FlashService.class);
        startServiceAsync(context, intent);
    }

    /**
     * Restarts the listener only from API 19, when isListenerEnabled holds and the service has not
     * reported that it started. restartListener also applies its own 3-second limit.
     */
    public static void ensureListenerRunning(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && NotificationMonitor.isListenerEnabled(context) && !NotificationMonitor.isRunning()) {
            NotificationMonitor.restartListener(context);
        }
    }

    public static void startPhoneListener(Context context) {
        startServiceSafely(context, new Intent(context, PhoneListenerService.class));
    }

    /**
     * An intent with no explicit component is dropped, because the running check needs a class
     * name. The check runs on an AsyncTask worker, and any exception there counts as not running.
     * The start itself is handed to ThreadUtils.post.
     */
    public static void startServiceAsync(Context context, Intent intent) {
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return;
        }

        String className = componentName.getClassName();

        AsyncTask.execute(() -> {
            boolean running = false;
            try {
                running = AppUtils.isServiceRunning(context, className);
            } catch (Throwable ignored) {
            }

            if (!running) {
                ThreadUtils.post(() -> startServiceSafely(context, intent));
            }
        });
    }
}
