/*
 * Forwards the notification listener's lifecycle and each posted notification to the
 * NotificationMonitor singleton. Removed notifications are ignored.
 */
package com.renrafen.caller.core.chip;

import android.content.Intent;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;

import app.call.monitor.NotificationMonitor;

public class NotificationListenerService extends android.service.notification.NotificationListenerService {

    @Override
    public void onCreate() {
        super.onCreate();
        // Attached in onCreate, so the monitor holds the service before any bind or notification
        // callback.
        NotificationMonitor.getInstance().attach(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The platform's binder is kept and returned unchanged; the monitor is only told that the
        // service started.
        IBinder iBinder = super.onBind(intent);
        NotificationMonitor.getInstance().onServiceStarted(intent);
        return iBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        boolean result = super.onUnbind(intent);
        NotificationMonitor.getInstance().onServiceStopped(intent);
        return result;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification statusBarNotification) {
        NotificationMonitor.getInstance().onNotificationPosted(this, statusBarNotification);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification) {
    }
}
