/*
 * Picks a concrete factory by URI scheme on each call and delegates to it. A new factory instance
 * is made per call. A null URI yields null before any choice.
 */
package app.media.source;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.source.MediaSource;

import app.caller.ContextHelper;

public class SchemeSourceFactory implements MediaSourceFactory {

    public SchemeSourceFactory() {
    }

    @Override
    public MediaSource createMediaSource(Uri uri) {
        if (uri == null) return null;

        final String scheme = uri.getScheme();
        MediaSourceFactory sourceFactory;
        // A bare path with no scheme goes to ContentSourceFactory.
        if (TextUtils.isEmpty(scheme)) {
            sourceFactory = new ContentSourceFactory();
        } else if (scheme.startsWith("http")) {
            // random http.
            sourceFactory = new HttpSourceFactory();
        } else if ("asset".equals(scheme)) {
            sourceFactory = new AssetSourceFactory();
        } else {
            // defaulting
            sourceFactory = new ContentSourceFactory();
        }

        return sourceFactory.createMediaSource(uri);
    }

    @Override
    public Uri toUri(String url) {
        return MediaSourceUtils.toUri(this, url);
    }

    @Override
    public String getUserAgent() {
        return MediaSourceUtils.getUserAgent(this);
    }

    @Override
    public Context getContext() {
        return ContextHelper.getContext(this);
    }
}
