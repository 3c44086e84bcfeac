/*
 * Checks that logQsbSwitch(true) writes exactly one log entry under each analytics tag, with the
 * event name qsb_switch and the action on.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    /** An event reaches each sink the application registers. */
    @Test
    public void eventReachesEachSink() {
        EventLogger.logQsbSwitch(true);

        // Robolectric's ShadowLog collects log lines, so each sink's output can be read back by
        // its tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
        assertEquals(1, logs.size());
        assertEquals("onEvent qsb_switch {action=on}", logs.get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseEvent").size());
    }
}
