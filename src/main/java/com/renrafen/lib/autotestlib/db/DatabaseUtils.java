/*
 * Opens the SQLite database at the fixed path in databasePath, but only when that file already
 * exists; otherwise, or if opening throws, it returns null, so callers must null-check the result.
 */
package com.renrafen.lib.autotestlib.db;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 打开数据库
 */

public class DatabaseUtils {

    public static String databasePath = "/storage/emulated/0/Android/data/com.example.autotestconfig/files/databases/autotest.db";

    public static SQLiteDatabase openDatabase(){
        SQLiteDatabase db = null;
        try {
            File file = new File(databasePath);
            // Checking first keeps openOrCreateDatabase from creating a new empty database when
            // the file is absent.
            if (!file.exists()) {
                return db;
            }
            db = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }
}
