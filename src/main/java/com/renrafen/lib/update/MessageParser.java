/*
 * Both parsers share data(), which checks the top-level code and returns the data object or null.
 * Each parser then takes its own part and passes it to that message type's fromJson, or null when
 * the part is absent. ParserResult carries the reason for a null update; the recover parser
 * reports no reason and only carries over the saved done mark.
 */
package com.renrafen.lib.update;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.update.message.RecoverMessage;
import com.renrafen.lib.update.message.UpdateMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answer: {"code":0,"data":{"update":{...},"recover":{...}}}. Either part may be
 * missing.
 */
public class MessageParser {

    /**
     * Why parsing failed: 1 not JSON, 2 the server's code is not 0, 3 no update in the answer.
     */
    public static class ParserResult {
        /**
         * 0, the field's default, means no error.
         */
        public int errorCode;
        public String errorMessage;
    }

    public static UpdateMessage parseUpdateMessage(Context context, String json, ParserResult result) {
        try {
            JSONObject data = data(json, result);
            // fromJson receives null when data() rejected the answer or the "update" part is
            // absent.
            UpdateMessage message = UpdateMessage.fromJson(data == null ? null : data.optJSONObject("update"));
            // errorCode still 0 means the answer itself was fine, so a null message is put down to
            // a missing update; a code-2 failure is left as it is.
            if (message == null && result.errorCode == 0) {
                result.errorCode = 3;
                result.errorMessage = "no update";
            }
            return message;
        } catch (JSONException e) {
            // The text was not a JSON object; the parser message becomes the error message.
            result.errorCode = 1;
            result.errorMessage = e.getMessage();
            return null;
        }
    }

    /**
     * A message with the id of the saved one keeps the saved "done" mark.
     */
    public static RecoverMessage parseRecoverMessage(Context context, String json, RecoverMessageDB db) {
        try {
            // A throwaway ParserResult: the recover path keeps no error reason.
            JSONObject data = data(json, new ParserResult());
            RecoverMessage message = RecoverMessage.fromJson(data == null ? null : data.optJSONObject("recover"));
            // The saved copy is read even when the new message is null.
            RecoverMessage saved = db.readRecoverMessage(context);
            // Only a matching id carries the done mark over; a message with a new id keeps
            // whatever fromJson gave it.
            if (message != null && saved != null && TextUtils.equals(saved.getId(), message.getId())) {
                message.setDone(saved.isDone());
            }
            return message;
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject data(String json, ParserResult result) throws JSONException {
        JSONObject root = new JSONObject(json);
        // A missing code reads as -1 and fails like any other non-zero code. Example: {"code":5}
        // gives errorCode 2 and the message "code 5".
        int code = root.optInt("code", -1);
        if (code != 0) {
            result.errorCode = 2;
            result.errorMessage = "code " + code;
            return null;
        }
        // A missing or non-object data gives null, which both callers treat as an absent part.
        return root.optJSONObject("data");
    }
}
