/*
 * Saves and reads float and int values in a single private SharedPreferences file that all its
 * methods share.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
    /**
     * Every method opens this same file, so a value saved by saveInt is visible to getInt under
     * the same key.
     */
    private static final String FILE_NAME = "com.vivo.vs_config";
    public static boolean saveFloat(Context context, String key, float value) {
        // commit() writes synchronously and returns whether the value was
        // persisted.
        SharedPreferences shared = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }
    public static boolean saveInt(Context context, String key, int value) {
        SharedPreferences shared = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Returns defaultValue when the key was never saved.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences shared = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return shared.getInt(key, defaultValue);
    }
}
