/*
 * A server-sent request to install another app, parsed from JSON and written back to JSON for
 * RecoverMessageDB. The JSON round trip keeps the local done flag. hadRecover decides whether the
 * message still needs attention by checking done, pkg and whether that package is installed.
 */
package com.renrafen.lib.update.message;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.tools.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the user to move to another app (pkg), e.g. the one that replaces this app. "done" is kept
 * on this device only: the recover screen was shown and closed for this message id.
 */
public class RecoverMessage {

    private String mId;
    private String mTitle;
    private String mContent;
    private String mImageUrl;
    private String mPkg;
    private boolean mDone;

    /**
     * Null when the object has no id.
     */
    public static RecoverMessage fromJson(JSONObject json) {
        // An empty id string is treated the same as a missing one.
        if (json == null || TextUtils.isEmpty(json.optString("id"))) {
            return null;
        }
        RecoverMessage message = new RecoverMessage();
        // Keys that are missing become empty strings, and a missing done becomes false.
        message.mId = json.optString("id");
        message.mTitle = json.optString("title");
        message.mContent = json.optString("content");
        message.mImageUrl = json.optString("image_url");
        message.mPkg = json.optString("pkg");
        message.mDone = json.optBoolean("done");
        return message;
    }

    public JSONObject toJson() throws JSONException {
        // Uses the same key names fromJson reads, so a saved message reads back with all of its
        // fields.
        return new JSONObject()
                .put("id", mId)
                .put("title", mTitle)
                .put("content", mContent)
                .put("image_url", mImageUrl)
                .put("pkg", mPkg)
                .put("done", mDone);
    }

    /**
     * True while the user still has to recover: the screen was not closed yet and the target app
     * is not installed.
     */
    public boolean hadRecover(Context context) {
        // Example: done false, pkg set and not installed gives true. Once the package is
        // installed, or after the screen was closed, it gives false. An empty pkg always gives
        // false.
        return !mDone && !TextUtils.isEmpty(mPkg) && !AppUtil.isAppInstalled(context, mPkg);
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getPkg() {
        return mPkg;
    }

    public boolean isDone() {
        return mDone;
    }

    public void setDone(boolean done) {
        mDone = done;
    }
}
