package com.renrafen.lib.applive.service;

import android.app.Notification;
import android.content.Context;

import com.renrafen.lib.applive.R;

import androidx.core.app.NotificationCompat;

public class NotificationUtils {
    public static Notification createEmptyNotification() {
        return new Notification();
    }

    /**
     * Builds a notification with the push icon and empty title and text, so the icon is its only
     * visible content.
     */
    public static Notification createPushNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.push_icon);
        builder.setContentTitle((CharSequence) "");
        builder.setContentText("");
        return builder.build();
    }
}
