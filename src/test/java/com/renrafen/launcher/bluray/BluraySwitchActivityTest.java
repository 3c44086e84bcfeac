/*
 * Starts NotificationUiService from the intent the application sends at start, and reads the
 * action on its toolbar notification. That action opens BluraySwitchActivity, which must turn the
 * filter on and add exactly one overlay window. The activity then sends the service an "update"
 * command. Running that command must repost the toolbar with its action text flipped.
 */
package com.renrafen.launcher.bluray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.WindowManager;

import com.renrafen.NotificationUiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

import app.common.launcher.notification.NotificationSwitchState;

@RunWith(RobolectricTestRunner.class)
public class BluraySwitchActivityTest {

    @Test
    public void toolbarButtonFlipsTheFilterAndRepostsTheToolbar() {
        Application app = RuntimeEnvironment.getApplication();
        // Overlay permission is granted first, so the filter can add its window.
        ShadowSettings.setCanDrawOverlays(true);
        Intent start = shadowOf(app).getNextStartedService(); // sent by LauncherApplication.onCreate
        // Creating the service posts the toolbar under NOTIFICATION_ID.
        ServiceController<NotificationUiService> service = Robolectric.buildService(NotificationUiService.class, start).create();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification toolbar = shadowOf(nm).getNotification(NotificationUiService.NOTIFICATION_ID);
        assertEquals("Turn on", toolbar.actions[0].title.toString());
        // The action's PendingIntent holds the intent that opens the switch screen.
        Intent open = shadowOf(toolbar.actions[0].actionIntent).getSavedIntent();

        BluraySwitchActivity activity = Robolectric.buildActivity(BluraySwitchActivity.class, open).setup().get();
        // Up to five seconds of main-looper time let the filter's work finish.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertTrue(NotificationSwitchState.isEnabled(app));
        assertEquals("Blue light filter is on", activity.switchTip.getText().toString());
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        // Exactly one window of the application-overlay type must be attached, so the filter is
        // not added twice.
        assertEquals(1, wm.getViews().stream().filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type
                == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY).count());

        // The command travels in the EXTRA_COMMAND extra.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("update", update.getStringExtra(NotificationUiService.EXTRA_COMMAND));
        // Delivers the command with no flags and start id 1, as the system would.
        service.withIntent(update).startCommand(0, 1);
        toolbar = shadowOf(nm).getNotification(NotificationUiService.NOTIFICATION_ID);
        // After the update, the toolbar's action must offer to turn the filter off.
        assertEquals("Turn off", toolbar.actions[0].title.toString());
    }
}
