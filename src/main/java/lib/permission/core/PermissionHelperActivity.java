/*
 * Runs a single permission request. onCreate looks up the PermissionRequest by the id in its
 * intent. start decides between a rationale dialog and asking directly. ask sends runtime
 * permissions to the system dialog and leaves special ones to openSettingsOrDeliver. The
 * permission result or the return from settings then leads to deliver. deliver re-checks every
 * permission, tells the listener and then the callback, finishes the calling activity and closes.
 * Every path ends in deliver exactly once.
 */
package lib.permission.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent activity that runs one PermissionRequest: the rationale dialog where due, then the
 * system's request for runtime permissions or the settings screen for a special one, then the
 * result to the request's listener and callback.
 */
public class PermissionHelperActivity extends Activity {
    /**
     * The intent extra holding the request id; when it is absent, 0 is looked up.
     */
    static final String EXTRA_ID = "lib.permission.core.request_id";
    /**
     * Request codes. onActivityResult does not check them, so any returning result is treated as
     * the settings screen closing.
     */
    private static final int ASK = 1;
    private static final int SETTINGS = 2;

    private PermissionRequest request;
    private AlertDialog dialog;
    /**
     * Becomes true once the system dialog was requested. Before that,
     * shouldShowRequestPermissionRationale returns false even for permissions that are not
     * blocked, so permanentlyDenied would report them wrongly.
     */
    private boolean asked;
    /**
     * Makes deliver run at most once. For example, the cancel button delivers and finishes, and
     * onDestroy then calls deliver again, which returns at once. It is also set when there is no
     * request, so onDestroy never delivers with a null request.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = PermissionRequest.take(getIntent().getIntExtra(EXTRA_ID, 0));
        if (request == null) {
            // The process was restarted: the request and its callback are gone.
            done = true;
            finish();
            return;
        }
        start();
    }

    private void start() {
        // Example: asking for a runtime permission and a special one makes the rationale due
        // because of the special one, even if the request did not ask for it.
        boolean rationaleDue = request.showRationale;
        boolean systemWantsRationale = false;
        for (String permission : missing()) {
            if (PermissionUtils.isSpecial(permission)) {
                // The user leaves the app for a settings screen: explain first.
                rationaleDue = true;
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                systemWantsRationale = true;
            }
        }
        // The callback is told only when the system asks for a rationale, not when it is due only
        // because of a special permission.
        if (systemWantsRationale && request.callback != null) {
            request.callback.onRationaleShouldShow(request.requestCode);
            if (request.isCallerFinishing()) {
                done = true;
                if (request.listener != null) {
                    request.listener.onRequestFinished(request);
                }
                finish();
                return;
            }
        }
        String message = request.rationaleMessage();
        // The dialog needs a message and the dialog type. Otherwise the system is asked straight
        // away with no explanation.
        if ((rationaleDue || systemWantsRationale) && message != null && request.type == PermissionRequest.TYPE_DIALOG) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                    .setTitle(request.rationaleTitle())
                    .setMessage(message)
                    .setCancelable(request.cancelable)
                    .setOnCancelListener(d -> deliver())
                    .setPositiveButton(android.R.string.ok, (d, which) -> ask());
            // The cancel button is shown unless the request's extras set KEY_NEGATIVE to false.
            if (request.extras.getBoolean(PermissionRequest.KEY_NEGATIVE, true)) {
                builder.setNegativeButton(android.R.string.cancel, (d, which) -> deliver());
            }
            dialog = builder.show();
        } else {
            ask();
        }
    }

    private void ask() {
        List<String> runtime = new ArrayList<>();
        for (String permission : missing()) {
            if (!PermissionUtils.isSpecial(permission)) {
                runtime.add(permission);
            }
        }
        // Runtime permissions go first. Special permissions are handled after the system's answer,
        // in onRequestPermissionsResult.
        if (!runtime.isEmpty()) {
            asked = true;
            ActivityCompat.requestPermissions(this, runtime.toArray(new String[0]), ASK);
        } else {
            openSettingsOrDeliver();
        }
    }

    /**
     * Opens the settings screen of the first missing special permission, if any.
     */
    private void openSettingsOrDeliver() {
        // Only one settings screen is opened per request. Its return goes straight to deliver, so
        // any further missing special permission is reported as denied.
        for (String permission : missing()) {
            if (PermissionUtils.isSpecial(permission)) {
                openSettings(PermissionUtils.settingsIntent(this, permission));
                return;
            }
        }
        deliver();
    }

    private void openSettings(Intent intent) {
        try {
            startActivityForResult(intent, SETTINGS);
        } catch (ActivityNotFoundException e) {
            deliver();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant arrays are not used; the state is read again through missing(). With the flag
        // set and at least one runtime permission blocked, the app's settings screen opens instead
        // of any special screen.
        if ((request.flags & PermissionRequest.FLAG_APP_SETTINGS_IF_BLOCKED) != 0 && !permanentlyDenied().isEmpty()) {
            openSettings(PermissionUtils.settingsIntent(this, null));
        } else {
            openSettingsOrDeliver();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings screens give no result: the permissions are checked again.
        deliver();
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : request.permissions) {
            // Returns every requested permission not currently granted, checked fresh on each call
            // so changes made in a settings screen are seen.
            if (!PermissionUtils.isGranted(this, 0, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * Denied runtime permissions the system no longer asks for; known only after it was asked.
     */
    private List<String> permanentlyDenied() {
        List<String> blocked = new ArrayList<>();
        if (asked) {
            for (String permission : missing()) {
                if (!PermissionUtils.isSpecial(permission) && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    blocked.add(permission);
                }
            }
        }
        return blocked;
    }

    private void deliver() {
        if (done) {
            return;
        }
        done = true;
        // Example: request [A, B, C] with B refused for good gives granted [A, C], allGranted
        // false, denied [B] and permanentlyDenied [B].
        List<String> denied = missing();
        List<String> blocked = permanentlyDenied();
        List<String> granted = new ArrayList<>();
        for (String permission : request.permissions) {
            if (!denied.contains(permission)) {
                granted.add(permission);
            }
        }
        // The listener is told before the callback, so the request has already ended when the
        // caller sees the result.
        if (request.listener != null) {
            request.listener.onRequestFinished(request);
        }
        if (request.callback != null) {
            if (!granted.isEmpty()) {
                request.callback.onPermissionsGranted(request.requestCode, granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                request.callback.onPermissionsDenied(request.requestCode, denied, blocked);
            }
        }
        // The calling activity is finished through the request before this one closes.
        request.finishCaller();
        finish();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            // The dialog is dismissed so its window does not outlive the activity.
            dialog.dismiss();
        }
        // Closed from outside (e.g. its task cleared): the caller still gets an answer.
        if (isFinishing()) {
            deliver();
        }
        super.onDestroy();
    }
}
