/*
 * Answers connectivity questions from ConnectivityManager's active network info. Both public
 * checks go through getActiveNetwork, and the no-argument form uses AppHolder's context.
 */
package com.renrafen.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.AppHolder;

public class NetUtil {

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(AppHolder.getContext());
    }

    /**
     * Whether the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The active connected network's type: "wifi", "mobile", "other", or "none" without one.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            // No active network, or one that is not yet connected, both count as "none".
            return "none";
        }
        switch (info.getType()) {
            // Any type other than these two, such as ethernet, falls to "other".
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        // The application context is used whatever context is passed; a missing service counts as
        // no network.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
