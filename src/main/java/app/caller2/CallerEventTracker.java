/*
 * Turns caller-screen user actions into basic statistics events, each logged with the Application
 * passed to the constructor. Most callbacks log one fixed event name. Refuse and
 * permission-confirm clicks log nothing. onPermissionsResult logs a success event only when every
 * required permission appears in the granted list. The event name logged comes from the code, not
 * from the callback's name: block logs "caller_refuse" and add-contact logs
 * "end_call_dialog_click_block".
 */
package app.caller2;

import android.Manifest;
import android.app.Application;
import android.os.Build;

import java.util.List;

import app.caller.core.CallEventListener;
import app.statistics.Statistics;

public class CallerEventTracker implements CallEventListener {

    public final Application application;

    public CallerEventTracker(Application application) {
        this.application = application;
    }

    @Override
    public void onRefuseClicked(String phoneNumber) {

    }

    @Override
    public void onPermissionsResult(List<String> grantedPermissions) {

        // A quick exit before the individual checks. Only the contains checks below decide whether
        // success is logged.
        if (grantedPermissions.size() < 3) {
            // not grant all permissions
            return;
        }

        // Phone state, contacts and overlay permission are each required. Missing any one of them
        // ends the method without logging.
        if (!grantedPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            return;
        }
        if (!grantedPermissions.contains(Manifest.permission.READ_CONTACTS)) {
            return;
        }
        if (!grantedPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            return;
        }
        // From KitKat on, the notification listener permission is also required. On older releases
        // three permissions suffice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !grantedPermissions.contains(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE)) {
            return;
        }
        // Reached only when all required permissions are present in the list.
        Statistics.logBasicEvent(application, "caller_permission_success");
    }

    @Override
    public void onUnblockClicked(String phoneNumber) {
        Statistics.logBasicEvent(application, "end_call_dialog_click_unblock");
    }

    @Override
    public void onBlockClicked(String phoneNumber) {
        Statistics.logBasicEvent(application, "caller_refuse");
    }

    @Override
    public void onAddContactClicked(String phoneNumber) {
        Statistics.logBasicEvent(application, "end_call_dialog_click_block");
    }

    @Override
    public void onAnswerClicked(String phoneNumber) {
        Statistics.logBasicEvent(application, "caller_answer");
    }

    @Override
    public void onPermissionCloseClicked() {
        Statistics.logBasicEvent(application, "caller_permission_click_close");
    }

    @Override
    public void onPermissionConfirmClicked() {

    }

    @Override
    public void onMessageClicked(String phoneNumber) {
        Statistics.logBasicEvent(application, "end_call_dialog_click_sms");
    }

    @Override
    public void onCallBackClicked(String phoneNumber) {
        Statistics.logBasicEvent(application, "end_call_dialog_click_call");
    }

}
