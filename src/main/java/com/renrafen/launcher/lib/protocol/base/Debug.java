/*
 * Writes the protocol library's messages to logcat at debug level under one fixed tag.
 */
package com.renrafen.launcher.lib.protocol.base;

import android.util.Log;

/** Debug log of the protocol library. */
public class Debug {

    public static void showLog(String msg) {
        Log.d("Protocol", msg);
    }
}
