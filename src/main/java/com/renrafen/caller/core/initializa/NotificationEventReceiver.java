/*
 * Receives broadcasts and takes no action on them.
 */
package com.renrafen.caller.core.initializa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
