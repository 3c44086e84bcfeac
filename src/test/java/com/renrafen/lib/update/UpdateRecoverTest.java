/*
 * Tests the update and recover flows of AppUpdateRecoverManager against StandInServer. start()
 * resets the static manager, implementations and GlobalConfig, starts the server (or starts and
 * stops it to get a closed port), points server_url there and reruns the application's onCreate;
 * the tests then check the request count kept in UpdateArea.requests, the update prompt and its
 * buttons, the recover notification and RecoverActivity, and the failure callback. drain() waits
 * for the update thread, and ShadowSystemClock moves time forward to fire its periodic checks.
 */
package com.renrafen.lib.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.renrafen.launcher.update.UpdatePromptActivity;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.protocol.impl.ImplUtil;
import com.renrafen.lib.update.callback.CallbackInfo;
import com.renrafen.lib.update.callback.IUpdateCallback;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import app.config.AssetConfig;
import server.StandInServer;
import server.UpdateArea;

@RunWith(RobolectricTestRunner.class)
public class UpdateRecoverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * The app's first start, with the stand-in up or down. The manager and GlobalConfig are static
     * and outlive Robolectric's per-test application, so they are built again for this one.
     */
    private AppUpdateRecoverManager start(boolean serverUp) throws Exception {
        // Queued work from an earlier start finishes before stopWork, so it cannot run against the
        // state reset below.
        drain();
        AppUpdateRecoverManager.getInstance().stopWork();
        ImplUtil.sInstances.clear();
        GlobalConfig.getInstance().mApplication = null;
        // A port is taken even when the server is to be down, so the URL points at a closed port
        // and every request fails.
        int port = StandInServer.start(0);
        if (!serverUp) {
            StandInServer.stop();
        }
        AssetConfig.config.setProperty("server_url", "http://127.0.0.1:" + port + "/");
        // The counter is zeroed so the tests count only requests from this start.
        UpdateArea.requests.set(0);
        app.onCreate();
        drain();
        return AppUpdateRecoverManager.getInstance();
    }

    /** Waits until the update thread has handled what is due. */
    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The looper runs messages in order, so countDown runs only after everything already due
        // on the update thread; delayed messages not yet due are not waited for. A 20-second
        // timeout fails the assertion instead of hanging.
        new Handler(AppUpdateRecoverManagerImpl.sHandlerThread.getLooper()).post(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartRequestsOncePerDaySavesAndPrompts() throws Exception {
        AppUpdateRecoverManager manager = start(true);
        // The version code 200 comes from the server's reply and must be saved, and the first
        // start must open the update prompt.
        assertEquals(200, manager.getUpdateMessage(app).getVersionCode());
        assertEquals(UpdatePromptActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The minute loop checks again later that day.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        drain();
        // After an hour the request count is still 1 and no second prompt starts, so the periodic
        // check does not request again on the same day.
        assertEquals(1, UpdateArea.requests.get());
        assertNull(nextStarted());
    }

    /** Clicks a button of the update prompt and returns the activity it starts, if any. */
    private Intent click(int button) {
        // Clearing the queue first makes the return value only what the click started, or null
        // when it started nothing.
        shadowOf(app).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    @Test
    public void updateOpensMarketAndSkipKeepsPromptAway() throws Exception {
        start(true);
        Intent prompt = nextStarted();
        // With the Play package installed, the update button's intent must be bound to that
        // package.
        PackageInfo play = new PackageInfo();
        play.packageName = UpdateUtils.GOOGLE_PLAY_PKG;
        shadowOf(app.getPackageManager()).installPackage(play);
        Robolectric.buildActivity(UpdatePromptActivity.class, prompt).setup();
        Intent market = click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(UpdateUtils.GOOGLE_PLAY_PKG, market.getPackage());
        assertTrue(market.getDataString().startsWith("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        // The prompt is opened again and its neutral button pressed; after that, a fresh start
        // must show no prompt.
        Robolectric.buildActivity(UpdatePromptActivity.class, prompt).setup();
        click(AlertDialog.BUTTON_NEUTRAL);
        start(true);
        assertNull(nextStarted());
    }

    @Test
    public void recoverMessageNotifiesAndOpensOnNextResume() throws Exception {
        start(true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification title and the recover screen's title both come from the server's
        // recover message.
        assertEquals("The launcher has moved", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        shadowOf(app).clearNextStartedActivities();
        // Resuming any activity opens RecoverActivity once; the second resume after the action
        // starts nothing.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(RecoverActivity.class.getName(), nextStarted().getComponent().getClassName());
        RecoverActivity recover = Robolectric.buildActivity(RecoverActivity.class).setup().get();
        assertEquals("The launcher has moved", ((TextView) recover.findViewById(R.id.tv_recovery_title)).getText().toString());
        recover.findViewById(R.id.btn_recovery_action).performClick();
        assertTrue(nextStarted().getDataString().contains("id=org.standin.launcher.next"));
        Robolectric.buildActivity(Activity.class).setup();
        assertNull(nextStarted());
    }

    @Test
    public void serverDownFiresFailureCallback() throws Exception {
        // The first request fails during start, before any callback is registered.
        AppUpdateRecoverManager manager = start(false);
        // The first try failed before the callback was added; the next one comes a minute later.
        List<CallbackInfo> failed = new CopyOnWriteArrayList<>();
        // The dynamic proxy records only onRequestFailed and returns null for every method; a
        // method with a primitive return type would make the proxy call throw
        // NullPointerException.
        manager.addProcessCallback((IUpdateCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IUpdateCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onRequestFailed")) {
                        failed.add((CallbackInfo) args[0]);
                    }
                    return null;
                }));
        // Advancing one minute makes the next check run; drain then lets it finish before the
        // first recorded error code is read.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        drain();
        assertEquals(2, failed.get(0).getErrorCode());
    }
}
