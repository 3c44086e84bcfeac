/*
 * A process-wide switch for debug logging: one instance holds a flag that open and close set and d
 * reads before each write.
 */
package com.renrafen.lib.config;

import android.util.Log;

/**
 * The libraries' inner log. Off until opened (GlobalLogReceiver, mode "debug"); while off, d()
 * writes nothing.
 */
public final class GlobalLog {

    private static final String TAG = "GlobalLog";
    private static final GlobalLog INSTANCE = new GlobalLog();

    /**
     * volatile so a switch made on the broadcast thread takes effect at the next d call on any
     * other thread.
     */
    private volatile boolean open;

    public static GlobalLog log() {
        return INSTANCE;
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
    }

    public void d(String message) {
        if (open) {
            Log.d(TAG, message);
        }
    }
}
