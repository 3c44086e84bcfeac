/*
 * Opens or creates the SQLite file at the given path with schema version 1, and creates the
 * testlog table the first time the file is created.
 */
package com.renrafen.lib.autotestlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The test-log database at the path it is given (an absolute path such as
 * <external files dir>/databases/LogBean.db): one table testlog(eventName, eventValue, time).
 */
public class LogDbHelper extends SQLiteOpenHelper {

    public LogDbHelper(Context context, String dbPath) {
        // An absolute path as the name puts the file at that path rather than in the app's
        // database folder; null selects the default cursor factory.
        super(context, dbPath, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this harmless on a file that already has the table; every column but
        // _id is text.
        db.execSQL("CREATE TABLE IF NOT EXISTS testlog (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventName TEXT, eventValue TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
