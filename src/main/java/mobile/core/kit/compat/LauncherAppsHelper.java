/*
 * Queries the package manager for MAIN/LAUNCHER activities and wraps each result in an
 * AppActivityInfo tagged with the given user.
 */
package mobile.core.kit.compat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the launchable activities (MAIN/LAUNCHER) of the current user.
 */
public class LauncherAppsHelper {

    private final PackageManager pm;

    private LauncherAppsHelper(Context context) {
        // Keeps the application context's package manager rather than the passed context's own.
        pm = context.getApplicationContext().getPackageManager();
    }

    public static LauncherAppsHelper getInstance(Context context) {
        // Makes a new helper on every call; nothing is cached.
        return new LauncherAppsHelper(context);
    }

    /**
     * The launchable activities of one package, or of all packages when packageName is null.
     */
    public List<AppActivityInfo> getActivityList(String packageName, UserKey user) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // A null package leaves the intent unrestricted, which is how all packages get listed.
        intent.setPackage(packageName);
        List<AppActivityInfo> list = new ArrayList<>();
        // The user passed in is only attached to each result and plays no part in the query.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            list.add(new AppActivityInfo(pm, info, user));
        }
        return list;
    }
}
