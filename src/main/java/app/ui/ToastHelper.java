/*
 * Shows short toasts from any thread using the application context; on the main thread the toast
 * appears at once, otherwise it is posted.
 */
package app.ui;

import android.widget.Toast;

import app.core.AppHolder;
import app.executor.ThreadUtils;

public class ToastHelper {

    /**
     * A short toast of that string resource, shown on the main thread.
     */
    public static void show(final int resId) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(AppHolder.getContext(), resId, Toast.LENGTH_SHORT).show());
    }
}
