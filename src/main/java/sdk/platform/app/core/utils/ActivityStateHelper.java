/*
 * Tracks the latest platform entry activity through a weak reference, so this helper never keeps a
 * closed screen alive.
 */
package sdk.platform.app.core.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps one platform entry screen: release() finishes the one before.
 */
public class ActivityStateHelper {

    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static boolean isActive(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static synchronized void release(Activity activity) {
        final Activity previous = current.get();
        // The same activity registered again is left alone, as is one already finishing or
        // destroyed; finish is posted to the previous activity's own UI thread.
        if (previous != null && previous != activity && isActive(previous)) {
            previous.runOnUiThread(previous::finish);
        }
        current = new WeakReference<>(activity);
    }
}
