/*
 * Builds a view intent for the market scheme and falls back to the web address when no activity
 * handles it or the start fails. Both intents share one query: the package name plus a referrer
 * whose utm_source is the caller's from value.
 */
package com.renrafen.lib.gpmanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's page in the market app; with no market app, in the browser. The caller's "from"
 * goes along as the referrer.
 */
public class DownloadAppManager {

    public static final String MARKET_URL = "market://details?id=";
    public static final String WEB_URL = "https://play.google.com/store/apps/details?id=";

    private static final DownloadAppManager INSTANCE = new DownloadAppManager();

    public static DownloadAppManager getInstance() {
        return INSTANCE;
    }

    public void downloadApp(Context context, String pkg, String from) {
        // from is encoded and placed after an already-encoded "%3D", so the referrer decodes to
        // utm_source=<from>. Example: pkg a.b and from "x y" give
        // "a.b&referrer=utm_source%3Dx%20y". pkg itself is not encoded.
        String query = pkg + "&referrer=utm_source%3D" + Uri.encode(from);
        Intent market = viewIntent(context, MARKET_URL + query);
        // The resolve check comes first; the catch still covers a start that fails after it.
        if (market.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(market);
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Not guarded: if no app handles the web address either, ActivityNotFoundException reaches
        // the caller.
        context.startActivity(viewIntent(context, WEB_URL + query));
    }

    private static Intent viewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A non-activity context such as the application has no task to start into, so NEW_TASK is
        // required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
