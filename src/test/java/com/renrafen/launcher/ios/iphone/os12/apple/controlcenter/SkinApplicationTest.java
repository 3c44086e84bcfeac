/*
 * Checks that the application Robolectric creates for this package is SkinApplication and that its
 * start-up has already wired the static singletons: the skin factory, CallerManager's view factory
 * and listeners, the statistics event list, the home style, the game notifier's executor, the
 * cleaner config's context and one started service. All checks read state left by the
 * application's onCreate, which the runner performs before the test body, so nothing here calls
 * it.
 */
package com.renrafen.launcher.ios.iphone.os12.apple.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.renrafen.NotificationUiService;
import com.renrafen.launcher.HomeStyle;
import com.renrafen.launcher.LauncherApplication;
import com.renrafen.launcher.skin.SkinHomeStyle;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.umeng.UmengEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.caller.core.CallerManager;
import app.caller2.CallerAdController;
import app.caller2.CallerEventTracker;
import app.caller2.CallerLifecycleTracker;
import app.cleaner.config.CleanerConfig;
import app.notify.GameNotifier;

@RunWith(RobolectricTestRunner.class)
public class SkinApplicationTest {

    /** The host's application registers the skin and sets every part going. */
    @Test
    public void applicationSetsThePartsGoing() {
        // The same application object is compared below with CleanerConfig's stored context, so
        // that context must be the application itself and not a wrapper.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SkinApplication);
        assertNotNull(LauncherApplication.getConfig().getSkinFactory());
        CallerManager caller = CallerManager.getInstance();
        assertTrue(caller.callViewFactory instanceof DefaultCallerSkin);
        assertTrue(caller.callListener instanceof CallerEventTracker);
        assertTrue(caller.activityListener instanceof CallerLifecycleTracker);
        assertTrue(caller.overlayHandler instanceof CallerAdController);
        assertTrue(StatisticalManager.getInstance().eventAbles.contains(UmengEvent.getInstance()));
        assertTrue(HomeStyle.get() instanceof SkinHomeStyle);
        assertNotNull(GameNotifier.getInstance(app).executor);
        assertEquals(app, CleanerConfig.getInstance().context);
        // getNextStartedService removes the earliest queued start, so only the first service the
        // application started is checked against NotificationUiService.
        assertEquals(NotificationUiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
