/*
 * Both methods read and write the switch through the caller manager's singleton, which holds the
 * state.
 */
package app.setting;

import android.content.Context;

import app.caller.core.CallerManager;

/**
 * The incoming-call screen on or off: the caller engine's caller feature switch.
 */
public class CallerSwitch {

    public static void setEnabled(Context context, boolean enabled) {
        CallerManager.getInstance().setCallerEnabled(enabled);
    }

    public static boolean isEnabled(Context context) {
        return CallerManager.getInstance().isCallerEnabled();
    }
}
