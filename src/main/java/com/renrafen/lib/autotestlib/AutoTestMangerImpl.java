/*
 * Stores test-log events in a local SQLite table when a configuration row for this package enables
 * testing. Every entry point first reads that config once per instance through getTestConfig.
 * Then, only if isOpenAutoTest is set, it runs initAutoTest once and writes the event through
 * onSaveLogData. The config also decides whether a FloatManager shows events on screen;
 * record-only calls skip that display.
 */
package com.renrafen.lib.autotestlib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.renrafen.lib.autotestlib.db.DatabaseUtils;
import com.renrafen.lib.autotestlib.db.LogDbHelper;
import com.renrafen.lib.autotestlib.logfloat.FloatManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

@Keep
public class AutoTestMangerImpl extends AutoTestManger {
    /**
     * Built once from the external files directory and then reused, since it is static; a value
     * set before the first write is kept.
     */
    public static String DBNAME = null;
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Static and only ever set to true, so once any instance reads an enabling row, logging stays
     * on for the process.
     */
    public static boolean isOpenAutoTest = false;
    public static LogDbHelper logDbHelper = null;
    /**
     * Guards initAutoTest so the database helper and float manager are set up once per instance.
     */
    public boolean haveInit = false;
    public FloatManager floatManager = null;
    /**
     * Set after the first config read even if that read threw, so a failed read is not retried.
     */
    public boolean haveInitTestConfig = false;
    public boolean isShowFloatView = false;

    private void getTestConfig(Context context) {
        try {
            // The query runs only when openDatabase returns a database; otherwise both flags keep
            // their prior values.
            SQLiteDatabase database = DatabaseUtils.openDatabase();
            if (database != null) {
                Cursor cursor = database.rawQuery("select * from AmberAppInfo where packageName=?", new String[]{context.getPackageName()});
                if (cursor.moveToFirst()) {
                    while (true) {
                        // Every matching row is checked. Any row with opentest or openfloatview
                        // equal to 1 turns its flag on, and a row with 0 never turns it off.
                        int openTest = cursor.getInt(cursor.getColumnIndex("opentest"));
                        int openFloatView = cursor.getInt(cursor.getColumnIndex("openfloatview"));
                        if (openTest == 1) {
                            isOpenAutoTest = true;
                        }
                        if (openFloatView == 1) {
                            this.isShowFloatView = true;
                        }
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                }
                cursor.close();
                database.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAutoTest(Context context) {
        if (!this.haveInit) {
            initDataBase(context);
            this.haveInit = true;
            // Depends on getTestConfig having run first, which each public entry point does before
            // calling this.
            if (this.isShowFloatView) {
                this.floatManager = new FloatManager(context);
                // Asks for overlay permission when it is missing; the float manager is created
                // either way.
                if (!FloatManager.canDrawOverlays(context)) {
                    FloatManager.requestOverlayPermission(context);
                }
            }
        }
    }

    private void initDataBase(Context context) {
        if (TextUtils.isEmpty(DBNAME)) {
            StringBuilder sb = new StringBuilder();
            sb.append(context.getExternalFilesDir(""));
            sb.append("/databases/LogBean.db");
            DBNAME = sb.toString();
        }
        // Each run replaces the static helper with a new one.
        logDbHelper = new LogDbHelper(context, DBNAME);
    }

    /**
     * saveOnly true means save only, with no float view shown. With map {a=1, b=2}, eventValue is
     * "a=1&b=2&time=<formatted time>"; with a null map it is an empty string.
     */
    private void onSaveLogData(Context context, String eventName, Map<String, String> map, boolean saveOnly) {
        String eventValue;
        LogBean logBean = new LogBean();
        logBean.setEventName(eventName);
        // Formatted once so the appended time field and the time column hold the same text.
        String time = TIME_FORMAT.format(new Date(System.currentTimeMillis()));
        StringBuffer stringBuffer = new StringBuffer();
        if (map != null) {
            for (String key : map.keySet()) {
                // Keys appear in the map's iteration order, each followed by '&', so the time pair
                // always comes last.
                stringBuffer.append(key + "=" + map.get(key) + "&");
            }
            stringBuffer.append("time=" + time);
            eventValue = stringBuffer.toString();
        } else {
            eventValue = stringBuffer.toString();
        }
        logBean.setEventValue(eventValue);
        logBean.setTime(time);
        // Display happens only for non-record-only calls with the float view enabled; the manager
        // is created here if initAutoTest did not make one.
        if (!saveOnly && this.isShowFloatView) {
            if (this.floatManager == null) {
                this.floatManager = new FloatManager(context);
            }
            this.floatManager.showLog(context, logBean);
        }
        if (logDbHelper == null) {
            initDataBase(context);
        }
        SQLiteDatabase writableDatabase = logDbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Concatenating "" turns a null value into the text "null" rather than a null column.
        contentValues.put("eventName", logBean.getEventName() + "");
        contentValues.put("eventValue", logBean.getEventValue() + "");
        // The local time is used because LogBean does not keep the time it is given.
        contentValues.put("time", time + "");
        writableDatabase.insert("testlog", null, contentValues);
        // Each event opens and closes the writable database.
        writableDatabase.close();
    }

    @Override // com.renrafen.lib.autotestlib.AutoTestManger
    public void onSaveTestLogOnly(Context context, String eventName, Map<String, String> map) {
        if (!this.haveInitTestConfig) {
            getTestConfig(context);
            this.haveInitTestConfig = true;
        }
        if (isOpenAutoTest) {
            initAutoTest(context);
            onSaveLogData(context, eventName, map, true);
        }
    }

    @Override // com.renrafen.lib.autotestlib.AutoTestManger
    public void onSetAutoTestLog(Context context, String eventName, Map<String, String> map) {
        if (!this.haveInitTestConfig) {
            getTestConfig(context);
            this.haveInitTestConfig = true;
        }
        if (isOpenAutoTest) {
            initAutoTest(context);
            onSaveLogData(context, eventName, map, false);
        }
    }

    @Override // com.renrafen.lib.autotestlib.AutoTestManger
    public void onSaveTestLogOnly(Context context, String eventName) {
        if (!this.haveInitTestConfig) {
            getTestConfig(context);
            this.haveInitTestConfig = true;
        }
        if (isOpenAutoTest) {
            initAutoTest(context);
            onSaveLogData(context, eventName, null, true);
        }
    }

    @Override // com.renrafen.lib.autotestlib.AutoTestManger
    public void onSetAutoTestLog(Context context, String eventName) {
        if (!this.haveInitTestConfig) {
            getTestConfig(context);
            this.haveInitTestConfig = true;
        }
        if (isOpenAutoTest) {
            initAutoTest(context);
            onSaveLogData(context, eventName, null, false);
        }
    }
}
