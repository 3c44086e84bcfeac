/*
 * Builds notifications for this library: a bare Notification, or a low-importance one on channel
 * "live_push" showing push_icon with an empty title and text.
 */
package com.renrafen.lib.applive.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.renrafen.lib.applive.R;

import androidx.core.app.NotificationCompat;

public class NotificationUtils {
    public static final String CHANNEL_ID = "live_push";

    /**
     * Has no icon, title, text or channel set.
     */
    public static Notification createEmptyNotification() {
        return new Notification();
    }

    public static Notification createPushNotification(Context context) {
        // Channels exist only from API 26; this creates the channel on every call with the same
        // values, which the platform accepts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.push_icon);
        builder.setContentTitle("");
        builder.setContentText("");
        return builder.build();
    }
}
