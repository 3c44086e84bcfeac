/*
 * Each getInstance call builds a new helper holding the application context; the helper answers
 * whether a given package is the current default home app.
 */
package app.common.launcher.home.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Questions about the device's home screen.
 */
public class LauncherHelper {

    private final Context context;

    private LauncherHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LauncherHelper getInstance(Context context) {
        return new LauncherHelper(context);
    }

    /** Whether HOME opens that package without asking. */
    public boolean isDefaultLauncher(String packageName) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // With MATCH_DEFAULT_ONLY and no default chosen, the match is the system chooser, whose
        // package differs, so the answer is false.
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && packageName.equals(info.activityInfo.packageName);
    }
}
