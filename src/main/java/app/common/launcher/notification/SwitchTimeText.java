/*
 * Formats the stored last-on duration: 3,912,000 ms becomes 3912 seconds, shown as 1:05:12; with
 * nothing stored it shows 00:00.
 */
package app.common.launcher.notification;

import android.content.Context;
import android.text.format.DateUtils;

import com.renrafen.launcher.lib.R;

/**
 * How long the blue light filter stayed on the last time, e.g. "On for 1:05:12".
 */
public class SwitchTimeText {

    public static CharSequence getText(Context context) {
        long seconds = NotificationSwitchState.getLastOnMillis(context) / 1000;
        return context.getString(R.string.bluray_on_time, DateUtils.formatElapsedTime(seconds));
    }
}
