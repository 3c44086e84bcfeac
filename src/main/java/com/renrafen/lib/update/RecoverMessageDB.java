/*
 * Persists a single RecoverMessage as a JSON string under one key. Reading turns it back into an
 * object, and saving null removes it. Because only one key is used, a new message always replaces
 * the previous one together with its done mark.
 */
package com.renrafen.lib.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.update.message.RecoverMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last recover message, with its "done" mark, in shared preferences.
 */
public class RecoverMessageDB {

    public static final String SP_NAME = "lib_recover_message";
    public static final String KEY_MESSAGE = "recover_message";

    private final SharedPreferences mPreferences;

    public RecoverMessageDB(Context context) {
        mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public RecoverMessage readRecoverMessage(Context context) {
        // Returns null in three cases: nothing is saved, the text is not valid JSON, or the JSON
        // has no id (fromJson turns that into null).
        String json = mPreferences.getString(KEY_MESSAGE, null);
        if (json == null) {
            return null;
        }
        try {
            return RecoverMessage.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A null message (the server sent none) removes the saved one.
     */
    public void saveRecoverMessage(Context context, RecoverMessage message) {
        if (message == null) {
            mPreferences.edit().remove(KEY_MESSAGE).apply();
            return;
        }
        try {
            // If the message cannot be turned into JSON, the previously saved value is kept.
            mPreferences.edit().putString(KEY_MESSAGE, message.toJson().toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
