/*
 * Keeps a SkinWidgetDefault current by calling its refreshData on each minute tick and on clock or
 * time-zone changes, for as long as it is registered.
 */
package com.renrafen.launcher.ios.iphone.os12.apple.controlcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Refreshes the widget on every minute tick and on time, date or time-zone changes.
 */
public class TimeTickerReceiver extends BroadcastReceiver {

    private final SkinWidgetDefault widget;

    public TimeTickerReceiver(SkinWidgetDefault widget) {
        this.widget = widget;
    }

    public void register(Context context) {
        // ACTION_TIME_TICK reaches only receivers registered in code like this, so register must
        // be called at run time.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        // Must follow register with the same context, since unregistering a receiver that isn't
        // registered throws.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        widget.refreshData();
    }
}
