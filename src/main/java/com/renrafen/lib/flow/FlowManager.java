/*
 * Stores one boolean in a private preference file reached through AppHolder's context. open and
 * close write it with apply, and isOpen reads it back.
 */
package com.renrafen.lib.flow;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppHolder;

/**
 * The assistant's "flow" switch, kept in the prefs file "_sp_flow" (on until closed).
 */
public class FlowManager {
    private static final FlowManager INSTANCE = new FlowManager();
    private static final String KEY_OPEN = "flow_open";

    public static FlowManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        // Fetched on every call, so AppHolder must already have a context before any method here
        // runs.
        return AppHolder.getContext().getSharedPreferences("_sp_flow", Context.MODE_PRIVATE);
    }

    public void open() {
        // apply writes to disk in the background, but the in-memory value changes at once, so an
        // isOpen right after sees the new value.
        preferences().edit().putBoolean(KEY_OPEN, true).apply();
    }

    public void close() {
        preferences().edit().putBoolean(KEY_OPEN, false).apply();
    }

    public boolean isOpen() {
        // The default is true: until close has been called once, the switch reads as open.
        return preferences().getBoolean(KEY_OPEN, true);
    }
}
