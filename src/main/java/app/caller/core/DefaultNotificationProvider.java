/*
 * Builds the default notification returned by CallerFacade.createNotification: a max-priority
 * notice with the caller running title and summary that broadcasts to NotificationEventReceiver
 * when tapped. On API 26 and up it first creates a high-importance channel and attaches its id.
 */
package app.caller.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renrafen.caller.core.R;
import com.renrafen.caller.core.initializa.NotificationEventReceiver;

public class DefaultNotificationProvider implements NotificationProvider {

    @Override
    public Notification createNotification(Context context) {
        Intent intent = new Intent(context, NotificationEventReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same pending intent,
        // updating it instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null before building anything when the system service is missing, so callers of
        // createNotification must accept null.
        if (notificationManager == null) {
            return null;
        }
        // setWhen(0) gives a zero timestamp, and the title string doubles as the ticker text.
        Notification.Builder builder = new Notification.Builder(context)
                .setWhen(0)
                .setSmallIcon(R.drawable.caller_core_notification_logo)
                .setPriority(Notification.PRIORITY_MAX)
                .setTicker(context.getString(R.string.caller_running_title))
                .setContentTitle(context.getString(R.string.caller_running_title))
                .setContentText(context.getString(R.string.caller_running_summary))
                .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(createChannel(notificationManager));
        }
        return builder.build();
    }

    /** Creates the keep-alive channel (API 26+) and returns its id, for this and the blank fallback. */
    public static String createChannel(NotificationManager notificationManager) {
        // The system accepts creating a channel whose id already exists without making a
        // duplicate, so this can run for every notification.
        NotificationChannel channel = new NotificationChannel("keepInMemoryId", "keepInMemoryChannel", NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
        return "keepInMemoryId";
    }
}
