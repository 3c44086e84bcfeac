/*
 * Checks two parts of GlobalConfig: a listener registered for key "k" receives the new value when
 * that key is set, and an inner-log broadcast switches GlobalLog's debug output. With mode "debug"
 * a d() call reaches the log under the "GlobalLog" tag; after mode "release" the next one does
 * not. The broadcasts go through getGlobalContext, so it must resolve to this test's application
 * for the receiver to hear them.
 */
package com.renrafen.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalConfigTest {

    @Test
    public void listenerHearsChangeAndBroadcastTogglesInnerLog() {
        List<Object> heard = new ArrayList<>();
        GlobalConfig config = GlobalConfig.getInstance();
        config.registerGlobalConfigChangeListener("k", (key, oldV, newV) -> heard.add(newV));
        config.setGlobalConfig("k", 7);
        // The listener is called synchronously, before setGlobalConfig returns, since the value is
        // read right after it.
        assertEquals(7, heard.get(0));

        // Robolectric keeps statics but not an earlier test's receivers: start over with this test's application.
        config.mApplication = null;
        // The "initialized" flag is set through reflection so InitManager's set-up, and with it
        // the receiver registration, runs again.
        ReflectionHelpers.setField(InitManager.getInstance(), "initialized", false);
        config.getGlobalContext().sendBroadcast(new Intent("this.is.inner.log.INNER_ACTION").putExtra("mode", "debug"));
        // Each broadcast must be delivered by idling the main looper before logging, or the mode
        // would not have changed yet.
        shadowOf(Looper.getMainLooper()).idle();
        GlobalLog.log().d("on");
        config.getGlobalContext().sendBroadcast(new Intent("this.is.inner.log.INNER_ACTION").putExtra("mode", "release"));
        shadowOf(Looper.getMainLooper()).idle();
        GlobalLog.log().d("off");

        List<String> logged = new ArrayList<>();
        ShadowLog.getLogsForTag("GlobalLog").forEach(item -> logged.add(item.msg));
        assertTrue(logged.contains("on"));
        assertFalse(logged.contains("off"));
    }
}
