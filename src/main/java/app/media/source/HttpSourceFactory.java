/*
 * Builds a progressive source for HTTP(S) URIs that reads through the shared on-disk SimpleCache
 * from VideoBufferCache and fetches misses with DefaultHttpDataSourceFactory. A null URI yields
 * null.
 */
package app.media.source;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import app.caller.ContextHelper;

public class HttpSourceFactory implements MediaSourceFactory {

    @Override
    public MediaSource createMediaSource(Uri uri) {
        if (uri == null) return null;

        // The cache is created lazily on the first HTTP source and reused after that.
        final SimpleCache cache = VideoBufferCache.getInstance().getCache();
        // The transfer listener is null, so unlike the other factories these HTTP reads do not
        // report to BANDWIDTH_METER.
        final DefaultHttpDataSourceFactory httpSourceFactory = new DefaultHttpDataSourceFactory(getUserAgent(), null);
        // FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache after a cache error, so playback continues
        // from the network.
        return new ProgressiveMediaSource.Factory(new CacheDataSourceFactory(cache, httpSourceFactory, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)).createMediaSource(uri);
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
