package app.media.source;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import app.caller.ContextHelper;
import app.caller.core.CallerManager;

/**
 * Builds an extractor source for asset URIs. The asset is opened (and closed) first only so that
 * its resolved URI can be passed on to the extractor.
 */
public class AssetSourceFactory implements MediaSourceFactory {
    @Override
    public MediaSource createMediaSource(Uri uri) {
        if (uri == null) return null;

        final Context context = CallerManager.getContext();
        final AssetDataSource assetSource = new AssetDataSource(context);
        try {
            // If opening fails, the error is only printed and the source is still built from
            // whatever getUri() returns.
            assetSource.open(new DataSpec(uri));
        } catch (AssetDataSource.AssetDataSourceException e) {
            e.printStackTrace();
        }
        // Read before close(), which clears it; the extractor opens the asset again itself.
        final Uri assetUri = assetSource.getUri();
        try {
            assetSource.close();
        } catch (AssetDataSource.AssetDataSourceException e) {
            e.printStackTrace();
        }
        return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, getUserAgent(), BANDWIDTH_METER))
                .createMediaSource(assetUri);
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
