/*
 * Builds a progressive ExoPlayer source that reads the URI through DefaultDataSourceFactory, which
 * handles local file, content and asset URIs, using the app user agent and the shared bandwidth
 * meter. A null URI yields null. SchemeSourceFactory uses it for URIs with no scheme and for
 * schemes it does not recognize.
 */
package app.media.source;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import app.caller.ContextHelper;
import app.caller.core.CallerManager;

public class ContentSourceFactory implements MediaSourceFactory {

    @Override
    public MediaSource createMediaSource(Uri uri) {
        if (uri == null) return null;

        return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(CallerManager.getContext(),
                getUserAgent(), BANDWIDTH_METER))
                .createMediaSource(uri);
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
