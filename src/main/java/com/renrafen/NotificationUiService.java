/*
 * Keeps a low-priority ongoing notification in step with NotificationSwitchState. onCreate
 * restores the switch state and posts the notification, and later "update" commands sent through
 * sendCommand post it again with the current text and action label. The notification's single
 * action button opens BluraySwitchActivity through a pending intent that is rebuilt on each post.
 */
package com.renrafen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.renrafen.launcher.bluray.BluraySwitchActivity;
import com.renrafen.launcher.lib.R;

import app.common.launcher.notification.NotificationSwitchManager;
import app.common.launcher.notification.NotificationSwitchState;

/**
 * The notification toolbar: an ongoing notification showing the blue light filter's state, whose
 * switch button opens BluraySwitchActivity. Posted when the service starts, posted again on the
 * "update" command.
 */
public class NotificationUiService extends Service {
    public static final String EXTRA_COMMAND = "command";
    /**
     * Public so other code can address this same notification; posting again with this id replaces
     * the one already shown.
     */
    public static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "toolbar";

    public static void sendCommand(Context context, String command) {
        Intent intent = new Intent(context, NotificationUiService.class).putExtra(EXTRA_COMMAND, command);
        try {
            // While the service runs, a command goes only to onStartCommand. The first command
            // also creates the service, and onCreate has then already posted the toolbar.
            context.startService(intent);
        } catch (IllegalStateException e) {
            // From Android 8 a process in the background may not start services.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before the first post, which reads NotificationSwitchState for the text and
        // label.
        NotificationSwitchManager.getInstance(this).restore();
        postToolbar();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the sticky service; onCreate has already
        // posted the toolbar in that case, so nothing more is needed here.
        if (intent != null && "update".equals(intent.getStringExtra(EXTRA_COMMAND))) {
            postToolbar();
        }
        // START_STICKY asks the system to recreate the service after it is killed, and that
        // recreation reposts the notification through onCreate.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void postToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android 8. Creating one again with the same id does not add
            // a second channel, so this can run on every post.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.bluray_toolbar_title), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        boolean on = NotificationSwitchState.isEnabled(this);
        Intent switchIntent = new Intent(this, BluraySwitchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is only defined from API 23, so older releases get FLAG_UPDATE_CURRENT
        // alone.
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // Request code 0 with the same intent yields the same PendingIntent each time, and
        // FLAG_UPDATE_CURRENT keeps its extras current.
        PendingIntent switchPending = PendingIntent.getActivity(this, 0, switchIntent, piFlags);
        // The text and the action label follow the state: when it is on, the text reports it on
        // and the action offers turning it off, and the reverse when it is off. setOngoing keeps
        // the user from swiping the notification away.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_app)
                .setContentTitle(getString(R.string.bluray_toolbar_title))
                .setContentText(getString(on ? R.string.bluray_turnon_success : R.string.bluray_turnoff_success))
                .setOngoing(true)
                .setShowWhen(false)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .addAction(0, getString(on ? R.string.bluray_action_turnoff : R.string.bluray_action_turnon), switchPending)
                .build();
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification);
    }
}
