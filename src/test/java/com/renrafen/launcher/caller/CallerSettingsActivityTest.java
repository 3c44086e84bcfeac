/*
 * Robolectric tests for the caller settings screen: each test builds CallerSettingsActivity,
 * clicks its SettingsItemView rows through the helpers, and checks the switch state on screen,
 * what CallerManager stores and which activity the screen starts. setUp runs before every test and
 * lists the app's NotificationListenerService in the secure settings, so the switches show stored
 * values. The helpers read either the built screen or the application's queue of started
 * activities. That queue is consumed in order, so each next() call removes one intent and the next
 * call sees the one after it.
 */
package com.renrafen.launcher.caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.caller.core.activity.BlockManagerActivity;
import com.renrafen.caller.core.activity.PermissionActivity;
import com.renrafen.caller.core.activity.TestCallActivity;
import com.renrafen.caller.core.chip.NotificationListenerService;
import com.renrafen.launcher.lib.R;
import com.renrafen.launcher.view.SettingsItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.caller.core.CallerManager;

@RunWith(RobolectricTestRunner.class)
public class CallerSettingsActivityTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The caller's switches read as off until notification access is granted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListenerService.class).flattenToString());
    }

    /**
     * Clicks the row's first child rather than the SettingsItemView itself, so this relies on
     * child 0 being the view that carries the row's click handling.
     */
    static void click(CallerSettingsActivity screen, int id) {
        ((ViewGroup) screen.findViewById(id)).getChildAt(0).performClick();
    }

    static boolean checked(CallerSettingsActivity screen, int id) {
        return ((SettingsItemView) screen.findViewById(id)).isChecked();
    }

    /**
     * Removes and returns the class of the oldest started activity; with nothing queued,
     * getNextStartedActivity returns null and the chained calls throw, which is why the tests that
     * expect no start use assertNull directly.
     */
    String next() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** The switches store the caller's features and show them on the next screen; the guide opens once. */
    @Test
    public void switchesAreStoredAndShownAgain() {
        // Telephony is present and camera granted before setup, because the screen is built here
        // and these decide its supported path; the unsupported test turns telephony off instead.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CallerManager manager = CallerManager.getInstance();
        // Starting with the caller disabled means one click on the income row must leave it
        // enabled, which the assertion after the loop relies on.
        manager.setCallerEnabled(false);
        CallerSettingsActivity screen = Robolectric.buildActivity(CallerSettingsActivity.class).setup().get();
        // On a supported device the notification banner shows and the permission guide is the
        // first activity started during setup.
        assertEquals(View.VISIBLE, screen.openNotifyLayout.getVisibility());
        assertEquals(PermissionActivity.class.getName(), next());
        // One click must flip each row's own state; flash is then expected on, while end-call is
        // compared with whatever the screen shows, since its starting state is not fixed here.
        for (int id : new int[]{R.id.siv_caller_income, R.id.siv_caller_flash, R.id.siv_caller_end_call}) {
            boolean was = checked(screen, id);
            click(screen, id);
            assertEquals(!was, checked(screen, id));
        }
        assertEquals(true, manager.isCallerEnabled());
        assertEquals(true, manager.isFlashEnabled());
        assertEquals(checked(screen, R.id.siv_caller_end_call), manager.isEndCallEnabled());

        // A second screen reads the stored values back, and starting no activity proves the guide
        // is shown only on the first opening.
        CallerSettingsActivity again = Robolectric.buildActivity(CallerSettingsActivity.class).setup().get();
        assertEquals(true, checked(again, R.id.siv_caller_income));
        assertEquals(manager.isEndCallEnabled(), checked(again, R.id.siv_caller_end_call));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The block row goes through the child-0 click helper, while the preview is clicked on the
        // view itself.
        click(again, R.id.siv_caller_block);
        assertEquals(BlockManagerActivity.class.getName(), next());
        again.findViewById(R.id.siv_caller_preview).performClick();
        assertEquals(TestCallActivity.class.getName(), next());
    }

    /** Without telephony every switch only tells so, and no banner or guide shows. */
    @Test
    public void unsupportedDeviceOnlyShowsAToast() {
        // Without telephony the same screen takes its unsupported path.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        CallerSettingsActivity screen = Robolectric.buildActivity(CallerSettingsActivity.class).setup().get();
        assertEquals(View.GONE, screen.openNotifyLayout.getVisibility());
        boolean was = checked(screen, R.id.siv_caller_income);
        click(screen, R.id.siv_caller_income);
        // The click must leave the switch as it was and only raise the not_support toast.
        assertEquals(was, checked(screen, R.id.siv_caller_income));
        assertEquals(app.getString(R.string.not_support), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
