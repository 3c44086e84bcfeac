/*
 * Reads PackageInfo through the PackageManager. All three public methods go through
 * getPackageInfo, which turns any failure into null, and each one maps null to its own default: 0,
 * an empty string, or not installed.
 */
package com.renrafen.lib.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about installed packages; a package that cannot be read counts as absent.
 */
public class AppUtil {

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // 0 means the app's own package could not be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? "" : info.versionName;
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return getPackageInfo(context, pkg) != null;
    }

    private static PackageInfo getPackageInfo(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
