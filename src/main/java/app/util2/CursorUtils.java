/*
 * Closes database cursors without letting close errors escape.
 */
package app.util2;

import android.database.Cursor;

public class CursorUtils {

    /**
     * Closes the cursor quietly; a null or already closed cursor is left alone.
     */
    public static void close(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        // Any exception from close is dropped, so a caller can use this in a finally block without
        // a second try.
        try {
            cursor.close();
        } catch (Exception ignored) {
        }
    }
}
