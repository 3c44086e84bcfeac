/*
 * Singleton link between the launcher and the game platform. Feature loads count entry opens in
 * PrefsStore and answer at once, and game launches record the launch time. Push reminders form a
 * chain: scheduleNextPush sets a broadcast alarm a week out for the next event in PUSH_EVENTS, and
 * showNotification posts the notification whose tap opens the game activity with that event.
 */
package app.common.cocos;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.renrafen.cocos.CocosActivity;
import com.renrafen.cocos.TimerReceiver;
import com.renrafen.launcher.ios.iphone.os12.apple.controlcenter.R;

import app.core.AppHolder;
import app.notify.NotificationBuilder;
import app.util.PrefsStore;

/**
 * The launcher's side of the game platform: loading its feature, counting the opens of the games
 * entry, and the game launches.
 */
public class CocosManager {

    private static final CocosManager INSTANCE = new CocosManager();

    public interface LoadCallback {
        void onSuccess();

        void onFailure();
    }

    public static CocosManager getInstance() {
        return INSTANCE;
    }

    /**
     * The platform is built into this app, so the feature is there at once: the callback answers
     * before this returns. Each load counts one open of the games entry.
     */
    public void loadFeature(LoadCallback callback, String featureName) {
        // The count is read and written back through PrefsStore; a missing key reads as 0, so the
        // first load stores 1.
        PrefsStore.putInt(AppHolder.getContext(), "cocos_click_times", getClickTimes() + 1);
        callback.onSuccess();
    }

    /** Opens of the games entry so far. */
    public int getClickTimes() {
        return PrefsStore.getInt(AppHolder.getContext(), "cocos_click_times");
    }

    /** Nothing to prepare: the platform is built in. */
    public void onGameLaunching() {
    }

    /** The time of the last game launch, for the pushes. */
    public void onGameLaunched() {
        PrefsStore.putLong(AppHolder.getContext(), "cocos_last_game_launch", System.currentTimeMillis());
    }

    /** The pushes in order: the first, then one a week for four weeks. */
    private static final String[] PUSH_EVENTS = {"show_first", "show_week_1", "show_week_2", "show_week_3", "show_week_4"};

    /**
     * One week in milliseconds, 604,800,000, computed in long arithmetic.
     */
    private static final long WEEK = 7L * 24 * 60 * 60 * 1000;

    /**
     * Sets the alarm (to TimerReceiver, extra event) for the push after the given one, a week on;
     * after the last push nothing more is set.
     */
    public void scheduleNextPush(String event) {
        // indexOf gives -1 for an unknown event, so that schedules show_first. Show_week_2 (index
        // 2) schedules show_week_3, and show_week_4 (index 4) gives 5, which ends the chain.
        int next = java.util.Arrays.asList(PUSH_EVENTS).indexOf(event) + 1;
        if (next >= PUSH_EVENTS.length) {
            return;
        }
        Context context = AppHolder.getContext();
        Intent intent = new Intent("com.renrafen.launcher.cocos.ACTION").setClass(context, TimerReceiver.class)
                .putExtra("event", PUSH_EVENTS[next]);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so each new schedule
        // replaces the previous alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires by wall-clock time and wakes the device; with set, the system may defer
        // the alarm rather than fire it exactly.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + WEEK, pendingIntent);
    }

    /** Posts the push for the event; its tap opens CocosActivity from the notification. */
    public void showNotification(Context context, String event) {
        Intent intent = new Intent(context, CocosActivity.class).putExtra("from", "notification")
                .putExtra("event", event).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationBuilder builder = new NotificationBuilder(context);
        // FLAG_UPDATE_CURRENT refreshes the extras, so a tap always carries the latest event.
        builder.setContentIntent(PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        builder.postNotification(2, context.getString(R.string.cocos_push_title), context.getString(R.string.cocos_push_text),
                R.drawable.ic_app, null);
    }
}
