/*
 * Stores the latest UpdateMessage as JSON under one key in the "lib_update_message" preferences.
 * It is read back with readUpdateMessage. saveUpdateMessage carries a stored skip over to an
 * incoming message of the same version, and markSkipped records the user's skip. The preferences
 * are looked up again on every call, so no state is held between calls.
 */
package com.renrafen.lib.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.update.message.UpdateMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last update message, with the user's skip, in shared preferences.
 */
public class UpdateMessageDB {

    public static final String SP_NAME = "lib_update_message";
    public static final String KEY_MESSAGE = "update_message";

    /**
     * A skip holds for its version: a new message of the same version stays skipped.
     */
    public void saveUpdateMessage(Context context, UpdateMessage message) {
        if (message == null) {
            return;
        }
        // Example: saved version 5 skipped and incoming 5 gives incoming skipped. Incoming 6 keeps
        // whatever skipped value it arrived with. The incoming object itself is changed.
        UpdateMessage saved = readUpdateMessage(context);
        if (saved != null && saved.isSkipped() && saved.getVersionCode() == message.getVersionCode()) {
            message.setSkipped(true);
        }
        write(context, message);
    }

    public UpdateMessage readUpdateMessage(Context context) {
        String json = prefs(context).getString(KEY_MESSAGE, null);
        if (json == null) {
            return null;
        }
        try {
            return UpdateMessage.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Sets skipped on the given object and writes it over whatever message was stored, whichever
     * version that was.
     */
    public void markSkipped(Context context, UpdateMessage message) {
        if (message == null) {
            return;
        }
        message.setSkipped(true);
        write(context, message);
    }

    private void write(Context context, UpdateMessage message) {
        try {
            // On JSONException the stored message stays as it was.
            prefs(context).edit().putString(KEY_MESSAGE, message.toJson().toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
