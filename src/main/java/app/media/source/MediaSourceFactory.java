/*
 * Contract for turning a URL string into a Uri and a Uri into an ExoPlayer MediaSource. Every
 * factory also supplies a user agent and shares one bandwidth meter.
 */
package app.media.source;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import app.caller.HasContext;

public interface MediaSourceFactory extends HasContext {
    /**
     * The transfer listener of every factory's data sources.
     */
    DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    MediaSource createMediaSource(Uri uri);

    Uri toUri(String url);

    String getUserAgent();
}
