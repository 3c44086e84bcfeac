/*
 * Posts one notification for a recover message. It uses the message title, or the recovery_title
 * string when the title is empty. A tap opens RecoverActivity, which loads the message from
 * AppUpdateRecoverManager itself; the intent carries no extras. Because the notification id is
 * fixed, posting again replaces the current notification.
 */
package com.renrafen.lib.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.renrafen.lib.update.message.RecoverMessage;

/**
 * The notification for a new recover message; a tap opens RecoverActivity. A newer message
 * replaces the older one's notification.
 */
public class RecoverNotification {

    public static final String CHANNEL_ID = "lib_recover";
    public static final int NOTIFICATION_ID = 7301;

    public static void show(Context context, RecoverMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no notification service or no message, nothing is posted.
        if (manager == null || message == null) {
            return;
        }
        String title = TextUtils.isEmpty(message.getTitle()) ? context.getString(R.string.recovery_title) : message.getTitle();
        // From Android O the channel must exist before notify. Creating it again with the same id
        // does not reset the settings the user chose for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.recovery_title), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK is needed because the context may not be an activity, for example an
        // application context.
        Intent intent = new Intent(context, RecoverActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE is added wherever it exists. Request code 0 together with
        // FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable._ic_recorver_notifacation_icon)
                .setContentTitle(title)
                .setContentText(message.getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));
        // Reusing NOTIFICATION_ID replaces the earlier notification, so there is never more than
        // one.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
