/*
 * Reports whether any Do Not Disturb filter is active, using the app-wide context from
 * CallerManager.
 */
package app.util2;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.caller.core.CallerManager;

public class DoNotDisturbUtils {
    public static boolean isDndEnabled() {
        boolean result = false;
        // Interruption filters exist from API 23, so older devices always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) CallerManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Any filter other than ALL counts, including priority-only, alarms-only and none.
            if (notificationManager.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL) {
                result = true;
            }
        }
        return result;
    }
}
