/*
 * Holds the settings of one permission request, filled in by the nested builder. The request is
 * either answered at once or parked in a static map under a new id, and PermissionHelperActivity
 * is started with that id. take(id) hands a parked request out and removes it, and
 * rationaleMessage() and rationaleTitle() give the rationale text to show. The caller's context is
 * used for the grant check, for starting the helper and for finishing the caller when autoFinish
 * is set. build() returns the very object the builder fills, so builder calls made after build()
 * still change it.
 */
package lib.permission.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import lib.permission.core.rationale.PermissionRationale;

/**
 * One request for a set of permissions. request() answers at once when all are granted; otherwise
 * PermissionHelperActivity shows the rationale where due, asks the system (runtime permissions) or
 * opens the settings screen (special permissions), and hands the result to the callback.
 */
public class PermissionRequest {
    /** setType: the rationale shows as a dialog (the only type). */
    public static final int TYPE_DIALOG = 0;
    /** setFlags: a runtime permission that comes back permanently denied opens the app's settings screen first. */
    public static final int FLAG_APP_SETTINGS_IF_BLOCKED = 8;
    /** setExtras: the rationale message (String), used when no rationale is set. */
    public static final String KEY_RATIONALE = "key_rationale";
    /** setExtras: whether the rationale dialog has a cancel button (boolean, default true). */
    public static final String KEY_NEGATIVE = "key_negative";

    /**
     * Requests waiting for the helper activity, keyed by the id put in its intent; an entry stays
     * here until take() is called for that id.
     */
    private static final Map<Integer, PermissionRequest> RUNNING = new HashMap<>();
    /**
     * Last id handed out. request() increments it before use, so the first request gets 1 and the
     * next gets 2.
     */
    private static int lastId;

    final Context context;
    /**
     * Empty by default, and areGranted over an empty array returns true, so a request with no
     * permissions answers at once as granted with an empty list.
     */
    String[] permissions = new String[0];
    int requestCode;
    int type = TYPE_DIALOG;
    int flags;
    PermissionRationale rationale;
    /**
     * With the Bundle.EMPTY default, getString(KEY_RATIONALE) yields null when no extras were set,
     * so rationaleMessage() then returns null.
     */
    Bundle extras = Bundle.EMPTY;
    boolean useDefaults;
    boolean showRationale;
    boolean cancelable = true;
    boolean autoFinish;
    Runnable onGranted;
    PermissionCallback callback;
    PermissionRequestListener listener;

    PermissionRequest(Context context) {
        this.context = context;
    }

    /**
     * With every permission already granted, runs the onGranted action, or without one reports all
     * as granted to the callback. Otherwise starts the request and tells the listener.
     */
    public void request() {
        // All-granted shortcut: no activity is started, no id is used and the listener is not
        // told.
        if (PermissionUtils.areGranted(context, permissions)) {
            if (onGranted != null) {
                // onGranted takes precedence; when it is set, the callback gets nothing on this
                // path.
                onGranted.run();
            } else if (callback != null) {
                // Reports the whole permissions array as granted, wrapped by Arrays.asList as a
                // fixed-size list backed by that array.
                callback.onPermissionsGranted(requestCode, Arrays.asList(permissions), true);
            }
            // Honours autoFinish on this shortcut path as well.
            finishCaller();
            return;
        }
        // Each started request gets a fresh id; for example, after two earlier requests lastId is
        // 2 and this one gets 3.
        int id = ++lastId;
        // Parked before the activity starts, so the id carried in the intent can be looked up once
        // the helper runs.
        RUNNING.put(id, this);
        Intent intent = new Intent(context, PermissionHelperActivity.class).putExtra(PermissionHelperActivity.EXTRA_ID, id);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; from an Activity, the helper joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The listener hears of the start before startActivity is called.
        if (listener != null) {
            listener.onRequestStarted(this);
        }
        context.startActivity(intent);
    }

    /**
     * Returns null for an unknown or already taken id, so a second take of the same id gets null.
     */
    static PermissionRequest take(int id) {
        return RUNNING.remove(id);
    }

    /**
     * False for any non-Activity context, since only an Activity can be finishing.
     */
    boolean isCallerFinishing() {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /**
     * Does nothing unless autoFinish is set and the context is an Activity; a non-Activity caller
     * is never finished.
     */
    void finishCaller() {
        if (autoFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * A set rationale wins over the KEY_RATIONALE extra even when its message is null; the extra
     * is read only when no rationale was set.
     */
    String rationaleMessage() {
        return rationale != null ? rationale.getMessage() : extras.getString(KEY_RATIONALE);
    }

    /**
     * Only a PermissionRationale carries a title; the extras never supply one.
     */
    String rationaleTitle() {
        String title = rationale != null ? rationale.getTitle() : null;
        // The system alert title fills in only when the title is null and useDefaults() was
        // called. For example, setRationale(null, "msg") plus useDefaults() gives the system
        // title; without useDefaults() the title stays null.
        return title == null && useDefaults ? context.getString(android.R.string.dialog_alert_title) : title;
    }

    /**
     * Fills one PermissionRequest in place. Every setter returns the builder for chaining, and
     * build() returns that same instance rather than a copy.
     */
    public static class PermissionRequestBuilder {
        private final PermissionRequest request;

        PermissionRequestBuilder(Context context) {
            request = new PermissionRequest(context);
        }

        /**
         * Stores the array itself, so later changes to it show in the request.
         */
        public PermissionRequestBuilder setPermissions(String[] permissions) {
            request.permissions = permissions;
            return this;
        }

        public PermissionRequestBuilder setRequestCode(int requestCode) {
            request.requestCode = requestCode;
            return this;
        }

        public PermissionRequestBuilder setType(int type) {
            request.type = type;
            return this;
        }

        public PermissionRequestBuilder setFlags(int flags) {
            request.flags = flags;
            return this;
        }

        /**
         * Shortcut for withRationale with a new rationale, which then wins over any KEY_RATIONALE
         * extra.
         */
        public PermissionRequestBuilder setRationale(String title, String message) {
            return withRationale(PermissionRationale.create(title, message));
        }

        public PermissionRequestBuilder withRationale(PermissionRationale rationale) {
            request.rationale = rationale;
            return this;
        }

        /**
         * Replaces the Bundle.EMPTY default; only KEY_RATIONALE is read from it here, and only
         * when no rationale is set.
         */
        public PermissionRequestBuilder setExtras(Bundle extras) {
            request.extras = extras;
            return this;
        }

        /**
         * The rationale dialog gets the system's default title where none is given.
         */
        public PermissionRequestBuilder useDefaults() {
            request.useDefaults = true;
            return this;
        }

        /**
         * Shows the rationale before asking even when the system does not call for one.
         */
        public PermissionRequestBuilder setShowRationale(boolean showRationale) {
            request.showRationale = showRationale;
            return this;
        }

        /**
         * Whether back or a tap outside dismisses the rationale dialog (the request then ends denied).
         */
        public PermissionRequestBuilder setCancelable(boolean cancelable) {
            request.cancelable = cancelable;
            return this;
        }

        /**
         * Finishes the requesting activity once the request has answered.
         */
        public PermissionRequestBuilder setAutoFinish(boolean autoFinish) {
            request.autoFinish = autoFinish;
            return this;
        }

        /**
         * Runs instead of the callback when every permission is already granted at request().
         */
        public PermissionRequestBuilder setOnGranted(Runnable onGranted) {
            request.onGranted = onGranted;
            return this;
        }

        public PermissionRequestBuilder setCallback(PermissionCallback callback) {
            request.callback = callback;
            return this;
        }

        public PermissionRequestBuilder setListener(PermissionRequestListener listener) {
            request.listener = listener;
            return this;
        }

        /**
         * Returns the builder's own request, so calling build() twice yields the same object.
         */
        public PermissionRequest build() {
            return request;
        }
    }
}
