/*
 * Picks a writable per-app directory, using the application context held by AppHolder.
 */
package app.util2;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.core.AppHolder;

public class StorageUtils {

    /**
     * The app's own storage root: its external files dir when external storage is mounted,
     * else its internal files dir.
     */
    public static File getStorageDir() {
        Context context = AppHolder.getContext();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = context.getExternalFilesDir(null);
            // getExternalFilesDir can return null even when the state reads mounted, so the
            // internal files dir is the fallback in that case as well.
            if (dir != null) {
                return dir;
            }
        }
        return context.getFilesDir();
    }
}
