/*
 * Stores blocked phone numbers in a SQLite table named block inside the caller_block database at
 * version 1, and guards each read and write with a shared read/write lock. Inserts use replace, so
 * re-adding a number overwrites its row instead of failing on the unique phone_number column.
 * deleteByNumber and isNumberBlocked both go through getBlockByNumber, so its empty-number check
 * and exact-match query decide how all three behave.
 */
package app.call.block;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import app.util2.CursorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CallBlockDatabase extends SQLiteOpenHelper {

    private static final String AUTOINCREMENT = "AUTOINCREMENT";
    private static final String COMMA_SEP = ",";

    private static final String COLUMN_CALL_TYPE = "number_type";
    private static final String COLUMN_CONTACT_NAME = "contact_name";
    private static final String COLUMN_ID = BaseColumns._ID;
    private static final String COLUMN_NUMBER = "phone_number";
    private static final String CREATE_TABLE = "CREATE TABLE ";
    private static final String IF_NOT_EXISTS = "IF NOT EXISTS ";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String NOT_NULL = " NOT NULL";
    private static final String PRIMARY_KEY = " PRIMARY KEY";
    private static final String TABLE_NAME = "block";
    private static final String TEXT_TYPE = " TEXT";
    private static final String UNIQUE = " UNIQUE";

    /**
     * Queries take the read lock and insert and delete take the write lock, but each method takes
     * it only after getting the database handle, so opening the database and onCreate run outside
     * the lock.
     */
    public final ReadWriteLock lock = new ReentrantReadWriteLock();

    public CallBlockDatabase(Context context) {
        super(context, "caller_block", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        // The pieces join to: CREATE TABLE IF NOT EXISTS block (_id INTEGER PRIMARY KEY
        // AUTOINCREMENT ,phone_number TEXT UNIQUE NOT NULL,contact_name TEXT,number_type INTEGER
        // NOT NULL );
        db.execSQL(CREATE_TABLE + IF_NOT_EXISTS + TABLE_NAME + " (" + COLUMN_ID + INTEGER_TYPE + PRIMARY_KEY + " " + AUTOINCREMENT + " " + COMMA_SEP + COLUMN_NUMBER + TEXT_TYPE + UNIQUE + NOT_NULL + COMMA_SEP + COLUMN_CONTACT_NAME + TEXT_TYPE + COMMA_SEP + COLUMN_CALL_TYPE + INTEGER_TYPE + NOT_NULL + " );");
    }

    /**
     * Empty, so nothing is migrated; since the helper is opened at version 1, raising that version
     * would leave the existing table as it is.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insertBlock(String number, String contactName, int type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NUMBER, number);
        contentValues.put(COLUMN_CONTACT_NAME, contactName);
        contentValues.put(COLUMN_CALL_TYPE, Integer.valueOf(type));
        SQLiteDatabase writableDatabase = getWritableDatabase();
        this.lock.writeLock().lock();
        // replace acts as INSERT OR REPLACE: for a number already stored, the old row is removed
        // and a new one inserted, so the number gets a new _id. It returns the new row id, or -1
        // on error, such as a null number hitting NOT NULL.
        long replace = writableDatabase.replace(TABLE_NAME, null, contentValues);
        this.lock.writeLock().unlock();
        return replace;
    }

    public void deleteById(long id) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        this.lock.writeLock().lock();
        // Deleting an id that has no row changes nothing.
        writableDatabase.delete(TABLE_NAME, "_id = ?", new String[]{String.valueOf(id)});
        this.lock.writeLock().unlock();
    }

    /**
     * Works in two steps: it finds the row id under the read lock, then deletes by id under the
     * write lock. An empty or unknown number does nothing.
     */
    public void deleteByNumber(String number) {
        BlockEntry blockByNumber = getBlockByNumber(number);
        if (blockByNumber != null) {
            deleteById(blockByNumber.getId());
        }
    }

    public final BlockEntry getBlockByNumber(String number) {
        // A null or empty number returns null here, so isNumberBlocked reports it as not blocked.
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        BlockEntry blockEntry = null;
        SQLiteDatabase readableDatabase = getReadableDatabase();
        this.lock.readLock().lock();
        // Matches the exact string, so differently written forms of one number, such as with or
        // without spaces, are separate entries.
        Cursor query = readableDatabase.query(TABLE_NAME, null, "phone_number = ?", new String[]{number}, null, null, null);
        if (query != null) {
            // UNIQUE on phone_number means at most one row can match, and only the first is read.
            if (query.moveToFirst()) {
                blockEntry = new BlockEntry();
                blockEntry.setId(query.getLong(query.getColumnIndex(COLUMN_ID)));
                // The number is taken from the argument, which equals the stored value because the
                // match is exact.
                blockEntry.setNumber(number);
                blockEntry.setName(query.getString(query.getColumnIndex(COLUMN_CONTACT_NAME)));
                blockEntry.setType(query.getInt(query.getColumnIndex(COLUMN_CALL_TYPE)));
            }
            CursorUtils.close(query);
        }
        this.lock.readLock().unlock();
        return blockEntry;
    }

    /**
     * Returns every row as a new list, never null; an empty table or a null cursor gives an empty
     * list. Column indexes are looked up once, before the loop.
     */
    public List<BlockEntry> queryAll() {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        this.lock.readLock().lock();
        Cursor query = readableDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        ArrayList arrayList = new ArrayList();
        if (query != null) {
            int idIndex = query.getColumnIndex(COLUMN_ID);
            int numberIndex = query.getColumnIndex(COLUMN_NUMBER);
            int nameIndex = query.getColumnIndex(COLUMN_CONTACT_NAME);
            int typeIndex = query.getColumnIndex(COLUMN_CALL_TYPE);
            while (true) {
                if (query.moveToNext()) {
                    BlockEntry blockEntry = new BlockEntry();
                    blockEntry.setId(query.getLong(idIndex));
                    blockEntry.setNumber(query.getString(numberIndex));
                    blockEntry.setName(query.getString(nameIndex));
                    blockEntry.setType(query.getInt(typeIndex));
                    arrayList.add(blockEntry);
                } else {
                    CursorUtils.close(query);
                    break;
                }
            }
        }
        this.lock.readLock().unlock();
        return arrayList;
    }

    public boolean isNumberBlocked(String number) {
        return getBlockByNumber(number) != null;
    }
}
