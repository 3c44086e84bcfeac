/*
 * A lazily created shared instance answers installation checks through the PackageManager passed
 * in, returning false instead of throwing.
 */
package app.pkg;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Whether a package is installed.
 */
public class PackageChecker {

    private static volatile PackageChecker instance;

    public static PackageChecker getInstance(Context context) {
        // Double-checked locking on a volatile field creates the instance only once, even across
        // threads.
        if (instance == null) {
            synchronized (PackageChecker.class) {
                if (instance == null) {
                    instance = new PackageChecker();
                }
            }
        }
        return instance;
    }

    public boolean isInstalled(PackageManager pm, String pkg, int flags) {
        // A null manager, or a null or empty name, counts as not installed.
        if (pm == null || TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            return pm.getPackageInfo(pkg, flags) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
