/*
 * Keeps a service running and promoted to the foreground with a notification, and relays other
 * intents through it. The static helpers build intents aimed at this service:
 * startForegroundCompat marks one with KEY_FOREGROUND and on API 26+ starts it through
 * startForegroundService, while forwardIntent wraps a target intent as a parcelable extra.
 * onStartCommand reads those extras back, promoting the service for a null or flagged intent and
 * otherwise starting the wrapped intent. Start failures are swallowed in every helper, so callers
 * never see an error.
 */
package com.renrafen.caller.core.initializa;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import app.caller.core.CallerFacade;
import app.caller.core.DefaultNotificationProvider;

public class ForegroundService extends Service {
    /**
     * Extra keys shared by the intent builders below and onStartCommand, which reads them back.
     */
    private static final String KEY_FOREGROUND = "key_foreground";

    private static final String EXTRA_TARGET_INTENT = "extra_target_intent";

    public static void launch(Context context) {
        Intent intent = new Intent(context, ForegroundService.class);
        startServiceSafely(context, intent);
    }

    public static void startServiceSafely(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26+ the service must call startForeground soon after startForegroundService, so
        // it promotes itself here; below that the helper returns false and the flagged intent
        // promotes it in onStartCommand instead.
        if (startForegroundCompat(this)) {
            promoteToForeground(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is handled the same way as an intent carrying the foreground flag.
        if (intent == null || intent.getBooleanExtra(KEY_FOREGROUND, false)) {
            promoteToForeground(this);
        } else {
            Intent targetIntent = intent.getParcelableExtra(EXTRA_TARGET_INTENT);
            if (targetIntent != null) {
                startServiceSafely(this, targetIntent);
            }
        }
        // The system does not recreate the service after killing it unless start intents are still
        // pending.
        return START_NOT_STICKY;
    }

    /**
     * Returns true only when startForegroundService returned without throwing on API 26+; on older
     * levels it returns false even when the plain start succeeds.
     */
    public static boolean startForegroundCompat(Context context) {
        Intent intent = new Intent(context, ForegroundService.class);
        intent.putExtra(KEY_FOREGROUND, true);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
                return true;
            } else {
                startServiceSafely(context, intent);
            }
        } catch (Throwable ignore) {
            //ignore
        }
        return false;
    }

    public static void forwardIntent(Context context, Intent targetIntent) {
        if (targetIntent == null) {
            return;
        }
        Intent intent = new Intent(context, ForegroundService.class);
        intent.putExtra(EXTRA_TARGET_INTENT, targetIntent);
        startServiceSafely(context, intent);
    }

    public static void promoteToForeground(Service service) {
        Notification notification = CallerFacade.createNotification();
        if (notification != null) {
            // The fixed id 1 means repeated promotions replace the same notification rather than
            // adding new ones.
            service.startForeground(1, notification);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification without a channel is rejected, so the blank one takes
            // DefaultNotificationProvider's channel.
            String channelId = DefaultNotificationProvider.createChannel(service.getSystemService(NotificationManager.class));
            service.startForeground(1, new Notification.Builder(service, channelId).build());
        } else {
            // Below API 26 a bare Notification without a channel is accepted.
            service.startForeground(1, new Notification());
        }
    }
}
