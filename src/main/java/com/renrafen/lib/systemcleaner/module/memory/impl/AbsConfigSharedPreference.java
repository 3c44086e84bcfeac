/*
 * Base for one preference file: a subclass gives the name and mode, and putBoolean and getBoolean
 * resolve the file afresh on each call. Writes use apply, so they return before the disk write but
 * are visible to the next read at once.
 */
package com.renrafen.lib.systemcleaner.module.memory.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A preference file named by the subclass. Only the application context is kept; the contexts
 * passed to the accessors are handed to getPreferenceName/getPreferenceMode.
 */
public abstract class AbsConfigSharedPreference {
    private final Context appContext;

    public AbsConfigSharedPreference(Context context) {
        // Only the application context is kept, so an activity passed in is not held past its
        // life.
        appContext = context.getApplicationContext();
    }

    public abstract String getPreferenceName(Context context);

    public abstract int getPreferenceMode(Context context);

    private SharedPreferences preferences(Context context) {
        // Name and mode are asked for on every call and may depend on the context passed, so a
        // subclass can choose a different file per call.
        return appContext.getSharedPreferences(getPreferenceName(context), getPreferenceMode(context));
    }

    public void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }
}
