/*
 * Sets a cancelled result on the activity; it does not finish the activity itself.
 */
package sdk.platform.app.core.helper;

import android.app.Activity;

/**
 * Leaving the platform.
 */
public class ActivityHelper {

    /** A host that started the platform for a result learns it was cancelled. */
    public static void exitOnDenied(Activity activity) {
        activity.setResult(Activity.RESULT_CANCELED);
    }
}
