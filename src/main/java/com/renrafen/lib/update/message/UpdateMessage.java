/*
 * The offered app version, parsed from JSON and stored back through toJson by UpdateMessageDB. The
 * round trip keeps the local skipped flag. hasNewVersion compares the offered version code with
 * the installed one and ignores skipped, so callers check isSkipped separately.
 */
package com.renrafen.lib.update.message;

import android.content.Context;

import com.renrafen.lib.tools.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The newest version the server offers: where to get it and what to tell the user. "skipped" is
 * kept on this device only: the user chose to skip this version.
 */
public class UpdateMessage {

    private int mVersionCode;
    private String mVersionName;
    private String mTitle;
    private String mContent;
    private String mGpUrl;
    private String mDownloadUrl;
    private boolean mSkipped;

    /**
     * Null when the object has no version code.
     */
    public static UpdateMessage fromJson(JSONObject json) {
        // The key only has to be present. A value that is not a number still parses, and optInt
        // turns it into version code 0.
        if (json == null || !json.has("version_code")) {
            return null;
        }
        UpdateMessage message = new UpdateMessage();
        message.mVersionCode = json.optInt("version_code");
        // Missing strings become empty strings, and a missing skipped becomes false.
        message.mVersionName = json.optString("version_name");
        message.mTitle = json.optString("title");
        message.mContent = json.optString("content");
        message.mGpUrl = json.optString("gp_url");
        message.mDownloadUrl = json.optString("download_url");
        message.mSkipped = json.optBoolean("skipped");
        return message;
    }

    public JSONObject toJson() throws JSONException {
        // Key names match fromJson, so the stored copy reads back with the same version and skip
        // state.
        return new JSONObject()
                .put("version_code", mVersionCode)
                .put("version_name", mVersionName)
                .put("title", mTitle)
                .put("content", mContent)
                .put("gp_url", mGpUrl)
                .put("download_url", mDownloadUrl)
                .put("skipped", mSkipped);
    }

    /**
     * True when the offered version is above the installed one.
     */
    public boolean hasNewVersion(Context context) {
        // Example: offered 12 with 11 installed gives true; offered 11 gives false. A malformed
        // code of 0 never counts as new.
        return mVersionCode > AppUtil.getVersionCode(context);
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getGpUrl() {
        return mGpUrl;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public boolean isSkipped() {
        return mSkipped;
    }

    public void setSkipped(boolean skipped) {
        mSkipped = skipped;
    }
}
