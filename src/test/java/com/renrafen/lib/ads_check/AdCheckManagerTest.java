/*
 * Simulates an ad over a stopped app screen: onAdShow("monet") is announced, a plain Activity is
 * paused and stopped, MonetActivity is created, finished and destroyed, then the first Activity
 * restarts and resumes. The events the check manager logs under the "MobclickAgent" tag are then
 * read in order. The second event must carry info starting "open^Stop:", and the third
 * "close^NULL:".
 */
package com.renrafen.lib.ads_check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.monet.bidder.MonetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdCheckManagerTest {

    @Test
    public void adOverStoppedActivityIsReported() {
        AdCheckManager.getInstance().onAdShow("monet");
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup().pause().stop();
        ActivityController<MonetActivity> ad = Robolectric.buildActivity(MonetActivity.class).setup();
        ad.get().finish();
        ad.pause().stop().destroy();
        app.restart().resume();

        List<String> events = new ArrayList<>();
        ShadowLog.getLogsForTag("MobclickAgent").forEach(item -> events.add(item.msg));
        assertTrue(events.get(1).startsWith("onEvent ad_violation_once {info=open^Stop:"));
        assertTrue(events.get(2).contains("{info=close^NULL:"));
        // Each message has the form "onEvent <name> {...}", so the second space-separated token is
        // the event name; exactly these four names must appear, in this order.
        events.replaceAll(msg -> msg.split(" ")[1]);
        assertEquals(Arrays.asList("ad_violation_check_show", "ad_violation_once", "ad_violation_once",
                "ad_violation_same_activity"), events);
    }
}
