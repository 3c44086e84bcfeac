package app.media.source;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import app.util2.TrackUtils;

public class TrackStateNotifier {
    public TrackStateListener listener;

    /**
     * Does nothing unless the player, the selector and a listener are all set. Otherwise it
     * reports the result once per call.
     */
    public void checkTracks(ExoPlayer trackGroups, DefaultTrackSelector trackSelector) {
        if (trackGroups == null || trackSelector == null || listener == null) {
            return;
        }

        final boolean hasSupported = TrackUtils.hasSupportedTrack(
                trackGroups, trackSelector);
        listener.onTrackStateChanged(hasSupported);
    }

    public void setListener(TrackStateListener listener) {
        this.listener = listener;
    }

    public interface TrackStateListener {
        void onTrackStateChanged(boolean hasSupportedTrack);
    }
}
