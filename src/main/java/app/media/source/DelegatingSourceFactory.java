/*
 * Hands createMediaSource to a replaceable delegate, which starts as a SchemeSourceFactory, while
 * toUri and the user agent come from MediaSourceUtils. VideoPlayerController keeps one static
 * instance that all players share.
 */
package app.media.source;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

import app.caller.ContextHelper;

public class DelegatingSourceFactory implements MediaSourceFactory {
    /**
     * Public and mutable; swapping it changes how every shared source is built.
     */
    public MediaSourceFactory delegate;

    public DelegatingSourceFactory() {
        this.delegate = new SchemeSourceFactory();
    }

    @Override
    public MediaSource createMediaSource(Uri uri) {
        return delegate.createMediaSource(uri);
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
