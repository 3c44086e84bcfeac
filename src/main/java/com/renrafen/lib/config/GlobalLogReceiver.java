/*
 * Turns GlobalLog on or off when a broadcast arrives with the action
 * "this.is.inner.log.INNER_ACTION": the mode extra "debug" opens it, while any other non-empty
 * mode closes it. A missing intent, another action or an empty mode is ignored.
 */
package com.renrafen.lib.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class GlobalLogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        GlobalLog.log().d("哈哈");

        if (intent == null) {
            return;
        }

        if (!TextUtils.equals(intent.getAction(), "this.is.inner.log.INNER_ACTION")) {
            return;
        }

        String mode = intent.getStringExtra("mode");
        if (TextUtils.isEmpty(mode)) {
            return;
        }

        if (TextUtils.equals(mode, "debug")) {
            // Opens before logging "OPEN" and logs "CLOSE" before closing, so both messages are
            // written while GlobalLog is open.
            GlobalLog.log().open();
            GlobalLog.log().d("OPEN");
        } else {
            GlobalLog.log().d("CLOSE");
            GlobalLog.log().close();
        }
    }
}
