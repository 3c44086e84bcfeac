/*
 * Checks that the cleaner switches set through the shared CleanerConfig are read back by a newly
 * attached CleanerConfigImpl, so they are kept outside the instance. It also checks that, once
 * notification access is granted in secure settings, CallerManager follows the caller switch.
 */
package app.cleaner.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.provider.Settings;

import com.renrafen.caller.core.chip.NotificationListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.caller.core.CallerManager;

@RunWith(RobolectricTestRunner.class)
public class CleanerConfigTest {

    @Test
    public void switchesSurviveARestartAndCallerSwitchDrivesTheCallScreen() {
        Application app = RuntimeEnvironment.getApplication();
        CleanerConfig config = CleanerConfig.getInstance(); // attached by LauncherApplication.onCreate
        config.setCleanJunkEnabled(false);
        config.setFlowEnabled(false);
        config.setAutoNewsPushEnabled(false);

        // A second instance attached to the same application plays the part of a process restart.
        // It can only read false if the values were stored outside the first instance's fields.
        CleanerConfig restarted = new CleanerConfigImpl();
        restarted.attach(app);
        assertFalse(restarted.isCleanJunkEnabled());
        // The security scan switch is never set, so this confirms it still reads on while the
        // three switches set above read off.
        assertTrue(restarted.isSecurityScanEnabled());
        assertFalse(restarted.isFlowEnabled());
        assertFalse(restarted.isAutoNewsPushEnabled());

        // The call screen's switch reads on only with notification access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListenerService.class).flattenToString());
        // The switch is turned off first, so the true read that follows must come from this setter
        // and not from a default.
        restarted.setCallerEnabled(false);
        assertFalse(CallerManager.getInstance().isCallerEnabled());
        restarted.setCallerEnabled(true);
        assertTrue(CallerManager.getInstance().isCallerEnabled());
    }
}
