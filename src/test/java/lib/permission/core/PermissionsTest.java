/*
 * Tests the permission flows: CallerManager starts ContactUpdateService once phone state is
 * granted, and the service registers its contacts observer only after contacts are granted too.
 * The second test runs PermissionUtils requests through PermissionHelperActivity, first a runtime
 * pair answered in part, then the overlay permission through its rationale dialog and settings
 * screen, and checks every callback in order.
 */
package lib.permission.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.renrafen.caller.core.chip.ContactUpdateService;

import app.caller.core.CallerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    /** The engine starts the contacts observer once the phone is permitted; it registers once contacts are. */
    @Test
    public void contactObserverIsRegisteredOnceContactsArePermitted() {
        // Only phone state is granted at first, so the service starts but cannot yet read
        // contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CallerManager.getInstance().startMonitorIfPermitted();
        Intent started;
        // Started services are removed from the queue until ContactUpdateService is found; if it
        // was never started, the queue runs out and the loop throws.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(ContactUpdateService.class.getName()));
        // The first command, with contacts still denied, must leave contactsRegistered false.
        ServiceController<ContactUpdateService> controller = Robolectric.buildService(ContactUpdateService.class, started).create().startCommand(0, 1);
        assertFalse(controller.get().contactsRegistered);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // After contacts are granted, a second command to the same service must register exactly
        // one observer on the contacts URI.
        controller.startCommand(0, 2);
        assertEquals(1, shadowOf(controller.get().getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
    }

    /** The wizard's steps: a runtime request answered in part, then the overlay through its settings screen. */
    @Test
    public void requestAnswersTheCallbackFromTheSystemAndFromSettings() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> granted, boolean allGranted) {
                results.add(requestCode + " granted " + granted + " " + allGranted);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> denied, List<String> permanentlyDenied) {
                results.add(requestCode + " denied " + denied);
            }
        };
        String[] runtime = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
        PermissionUtils.getInstance().newRequest(caller).setPermissions(runtime).setRequestCode(0).setCallback(callback).build().request();
        // The request starts PermissionHelperActivity from the calling activity, and its setup
        // asks the system for both permissions at once.
        PermissionHelperActivity helper = Robolectric.buildActivity(PermissionHelperActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(2, shadowOf(helper).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED. The code passed here is the
        // helper's own, while the callback reports the request's code 0, so contacts come back as
        // granted with allGranted false and phone state as denied.
        helper.onRequestPermissionsResult(1, runtime, new int[]{0, -1});
        // Once the result is handled the helper must finish.
        assertTrue(helper.isFinishing());

        // With overlays not allowed, the rationale "why" is shown as a dialog before anything
        // else.
        ShadowSettings.setCanDrawOverlays(false);
        PermissionUtils.getInstance().newRequest(caller).setPermissions(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW})
                .setRequestCode(1).setRationale(null, "why").setCallback(callback).build().request();
        helper = Robolectric.buildActivity(PermissionHelperActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the overlay settings screen for a result.
        Intent settings = shadowOf(helper).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The result comes back as RESULT_CANCELED, yet the expected callback reports the overlay
        // as granted, so the grant is decided by the overlay state at return, not by the result
        // code.
        shadowOf(helper).receiveResult(settings, Activity.RESULT_CANCELED, null);

        // Both requests share one callback, so their results appear here in the order they were
        // delivered.
        assertEquals("[0 granted [android.permission.READ_CONTACTS] false, 0 denied [android.permission.READ_PHONE_STATE], "
                + "1 granted [android.permission.SYSTEM_ALERT_WINDOW] true]", results.toString());
    }
}
