/*
 * Drives the auto-test log end to end: a config database marks this package for test logging and
 * the floating view, setAutoTestLog writes a row and shows an overlay, and the overlay's buttons
 * clear and then close it. DatabaseUtils.databasePath and the overlay permission must be set
 * before setAutoTestLog, since it reads both. The looper is idled after each action so posted UI
 * work has run.
 */
package com.renrafen.lib.autotestlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.renrafen.lib.autotestlib.db.DatabaseUtils;
import com.renrafen.lib.autotestlib.impl.R;
import com.renrafen.lib.autotestlib.logfloat.FloatView;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AutoTestLogTest {

    @Test
    public void enabledTestLogWritesRowAndShowsOverlayClearedUntilClosed() {
        Application app = RuntimeEnvironment.getApplication();
        File cfg = new File(app.getFilesDir(), "autotest.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(cfg, null);
        // The row sets opentest and openfloatview to 1 for this package; both flags must be on for
        // the row to be logged and the overlay shown.
        db.execSQL("CREATE TABLE AmberAppInfo (packageName TEXT, opentest INTEGER, openfloatview INTEGER)");
        db.execSQL("INSERT INTO AmberAppInfo VALUES (?, 1, 1)", new Object[]{app.getPackageName()});
        db.close();
        DatabaseUtils.databasePath = cfg.getPath();
        ShadowSettings.setCanDrawOverlays(true);

        // LinkedHashMap keeps insertion order, which the eventValue check depends on; its value
        // must begin "a=1&b=2&time=", with the time appended after the given pairs.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        AutoTestManger.setAutoTestLog(app, "open", params);
        shadowOf(Looper.getMainLooper()).idle();

        // The log database lives under the app's external files directory, separate from the
        // config database in internal files.
        File logDb = new File(app.getExternalFilesDir(""), "databases/LogBean.db");
        SQLiteDatabase logs = SQLiteDatabase.openDatabase(logDb.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = logs.rawQuery("SELECT eventName, eventValue FROM testlog", null);
        assertTrue(c.moveToFirst());
        assertEquals("open", c.getString(0));
        // The value is passed as the failure message so a mismatch shows what was stored.
        assertTrue(c.getString(1), c.getString(1).startsWith("a=1&b=2&time="));
        c.close();
        logs.close();

        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The overlay is the first view added to the window manager; adapter row 0 is built with
        // no recycled view to read the event name.
        FloatView view = (FloatView) wm.getViews().get(0);
        TextView name = view.adapter.getView(0, null, view.logList).findViewById(R.id.event_name);
        assertEquals("open", name.getText().toString());

        view.findViewById(R.id.clear_log).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing empties the list but keeps the overlay attached; only the close button removes
        // it and turns isOpenAutoTest off.
        assertEquals(1, wm.getViews().size());
        assertEquals(0, view.adapter.getCount());

        view.findViewById(R.id.close_log_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wm.getViews().isEmpty());
        assertFalse(AutoTestMangerImpl.isOpenAutoTest);
    }
}
