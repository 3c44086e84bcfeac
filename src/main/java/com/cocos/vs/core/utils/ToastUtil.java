/*
 * Shows short centred toasts from any thread by posting their creation to the main thread.
 */
package com.cocos.vs.core.utils;

import android.view.Gravity;
import android.widget.Toast;

import app.core.AppHolder;
import app.executor.ThreadUtils;

public class ToastUtil {

    /**
     * A short toast in the middle of the screen, shown on the main thread.
     */
    public static void showCenterToast(final String message) {
        // Posting matters because a Toast must be built and shown on a looper thread; the
        // application context is used, so no screen is held.
        ThreadUtils.runOnUiThread(() -> {
            Toast toast = Toast.makeText(AppHolder.getContext(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }
}
