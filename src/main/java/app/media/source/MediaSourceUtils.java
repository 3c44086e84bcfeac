/*
 * Helpers shared by every factory: a user agent from ExoPlayer's Util.getUserAgent with the app
 * name, and URL-to-Uri conversion.
 */
package app.media.source;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.util.Util;

import java.io.File;

import app.util2.AppUtils;

public final class MediaSourceUtils {
    public static String getUserAgent(MediaSourceFactory sourceFactory) {
        final Context context = sourceFactory.getContext();
        return Util.getUserAgent(context, AppUtils.getAppName(context));
    }

    public static Uri toUri(MediaSourceFactory sourceFactory, String url) {
        // Null or empty input yields null.
        if (TextUtils.isEmpty(url)) return null;

        if (url.startsWith("http") || url.startsWith("asset:///") || url.startsWith("content://")
                || url.startsWith("file://")) {
            // remote, asset, content or file url
            return Uri.parse(url);
        } else {
            // otherwise probably resource is file
            return Uri.fromFile(new File(url));
        }
    }
}
