/*
 * Reports to a single listener whether the player has a supported track, as computed by TrackUtils
 * on each checkTracks call.
 */
package app.media.source;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import app.util2.TrackUtils;

public class TrackStateNotifier {
    public TrackStateListener listener;

    public void checkTracks(ExoPlayer player, DefaultTrackSelector trackSelector) {
        // Does nothing if the player, the selector or the listener is missing.
        if (player == null || trackSelector == null || listener == null) {
            return;
        }

        listener.onTrackStateChanged(TrackUtils.hasSupportedTrack(
                player, trackSelector));
    }

    public void setListener(TrackStateListener listener) {
        this.listener = listener;
    }

    public interface TrackStateListener {
        void onTrackStateChanged(boolean hasSupportedTrack);
    }
}
