/*
 * Helpers for the Play store app: checks whether it is installed or usable, and builds a view
 * intent aimed at it with a referrer parameter added. getRequestUrl sends update requests to the
 * server_url from AssetConfig when one is set.
 */
package com.renrafen.lib.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.renrafen.lib.tools.AppUtil;

import app.config.AssetConfig;

public class UpdateUtils {

    public static final String GOOGLE_PLAY_PKG = "com.android.vending";

    public static boolean isGooglePlayInstalled(Context context) {
        // This only checks installation, through AppUtil. canOpenGooglePlay also requires the app
        // to be enabled.
        return AppUtil.isAppInstalled(context, GOOGLE_PLAY_PKG);
    }

    /**
     * Installed and not disabled.
     */
    public static boolean canOpenGooglePlay(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(GOOGLE_PLAY_PKG, 0).enabled;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Opens url in the Play app, with source as the referrer.
     */
    public static Intent getGooglePlayIntent(Context context, String url, String source) {
        // A url that already has a query gets "&", otherwise "?". Example: source "s" adds
        // referrer=utm_source%3Ds. The encoded "=" keeps utm_source=s inside the single referrer
        // value. url must not be null.
        String referrer = (url.contains("?") ? "&" : "?") + "referrer=utm_source%3D" + Uri.encode(source);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + referrer));
        intent.setPackage(GOOGLE_PLAY_PKG);
        if (!(context instanceof Activity)) {
            // A non-activity context cannot start an activity without NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * With server_url set in assets/config.properties, the request goes to that server under
     * "update" with url's path; without it, to url.
     */
    public static String getRequestUrl(String url) {
        String base = AssetConfig.getConfigValue("server_url");
        // Only url's path is kept, so the base must end with a separator. Example: base "B/" and
        // path "/p" give "B/update/p".
        return TextUtils.isEmpty(base) ? url : base + "update" + Uri.parse(url).getPath();
    }
}
