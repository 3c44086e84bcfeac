/*
 * Stores a single flag under "notifitionstart" in the app's default shared preferences, not the
 * "callerlive" file; it reads false until it is set.
 */
package app.caller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPrefs封装
 */
public class NotificationPrefs {

    public static void setNotificationStarted(Context context,boolean isOpen) {
        // commit writes synchronously. Any exception is printed and swallowed, so a failed write
        // leaves the old value in place.
        try {
            PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean("notifitionstart", isOpen)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isNotificationStarted(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("notifitionstart", false);
    }
}
