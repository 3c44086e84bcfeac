/*
 * Stores the filter switch in its own prefs file and measures how long each on period lasts from
 * the timestamps it records.
 */
package app.common.launcher.notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The blue light filter's state, kept in the prefs file "notification_switch": whether it is on,
 * since when, and how long it stayed on the last time.
 */
public class NotificationSwitchState {
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_ON_SINCE = "on_since";
    private static final String KEY_LAST_ON_MILLIS = "last_on_millis";

    static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("notification_switch", Context.MODE_PRIVATE);
    }

    public static boolean isEnabled(Context context) {
        return preferences(context).getBoolean(KEY_ENABLED, false);
    }

    static void setEnabled(Context context, boolean enabled) {
        SharedPreferences prefs = preferences(context);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit().putBoolean(KEY_ENABLED, enabled);
        if (enabled) {
            // Every turn-on restarts the on-since stamp, even when the filter is already on.
            editor.putLong(KEY_ON_SINCE, now);
        } else if (prefs.getBoolean(KEY_ENABLED, false)) {
            editor.putLong(KEY_LAST_ON_MILLIS, Math.max(0, now - prefs.getLong(KEY_ON_SINCE, now)));
        }
        editor.apply();
    }

    static long getLastOnMillis(Context context) {
        return preferences(context).getLong(KEY_LAST_ON_MILLIS, 0);
    }
}
