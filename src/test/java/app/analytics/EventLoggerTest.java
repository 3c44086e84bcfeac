package app.analytics;

import static org.junit.Assert.assertEquals;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.umeng.UmengEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    @Before
    public void setUp() {
        // The line the application's onCreate carries.
        StatisticalManager.getInstance().addEventAble(UmengEvent.getInstance());
    }

    @Test
    public void eventReachesUmengAgent() {
        EventLogger.logQsbSwitch(true);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
        assertEquals(1, logs.size());
        assertEquals("onEvent qsb_switch {action=on}", logs.get(0).msg);
    }
}
