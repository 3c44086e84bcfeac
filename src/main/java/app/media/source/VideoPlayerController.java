/*
 * Owns one looping SimpleExoPlayer for the call video. play() builds the player if none exists and
 * prepares the stored mediaUrl; pause() releases it and cancels any pending play. As an event
 * subscriber it reacts to call states: ringing releases the player but keeps pendingPlay, and idle
 * rebuilds it when play was requested. Media sources come from the static DelegatingSourceFactory.
 */
package app.media.source;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import app.caller.ContextHelper;
import app.caller.HasContext;
import app.event.Subscriber;
import app.model.ValueHolder;

public class VideoPlayerController implements HasContext, Subscriber<ValueHolder> {
    public SimpleExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public Player.EventListener listener;
    /**
     * Last non-empty URL; it survives release, so a rebuilt player loads it again.
     */
    public String mediaUrl;
    /**
     * Applied only when a player is built.
     */
    public boolean playWhenReady = true;
    /**
     * Seek target for a new player; release resets it to 0, so a rebuilt player starts from the
     * beginning.
     */
    public long position = 0;
    /**
     * Set by play(), cleared only by pause(); it decides whether event 0 rebuilds the player.
     */
    public boolean pendingPlay = false;

    public static final DelegatingSourceFactory SHARED_FACTORY = new DelegatingSourceFactory();

    public void setMediaUrl(String mediaUrl) {
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }

        this.mediaUrl = mediaUrl;
        // Without a player the URL is only stored, and it loads at the next prepare.
        if (player != null) {
            this.player.prepare(SHARED_FACTORY.createMediaSource(
                    SHARED_FACTORY.toUri(mediaUrl)));
        }
    }

    public void play() {
        prepare(true);
    }

    public void pause() {
        release(true);
    }

    /**
     * requestPlay records that playback was requested, so a later event 0 may rebuild the player. An
     * existing player is reused and only re-prepared.
     */
    public final void prepare(boolean requestPlay) {
        if (requestPlay) {
            pendingPlay = true;
        }

        if (player == null) {
            final AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            final DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();
            // Buffers at least 15 s and at most 50 s, and starts after 1.5 s, or after 5 s
            // following a rebuffer.
            loadControlBuilder.setBufferDurationsMs(15000, 50000, 1500, 5000);
            final DefaultLoadControl loadControl = loadControlBuilder.createDefaultLoadControl();
            player = new SimpleExoPlayer.Builder(getContext(), new DefaultRenderersFactory(getContext()))
                    .setTrackSelector(trackSelector).setLoadControl(loadControl).build();
            // Loops the single clip.
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            player.setPlayWhenReady(playWhenReady);
            player.seekTo(position);
            // The listener is only attached at build time; assigning it later does not reach an
            // existing player.
            if (listener != null) {
                player.addListener(listener);
            }
        }

        // Also re-prepares an existing player, which restarts loading of the same URL.
        if (!TextUtils.isEmpty(mediaUrl)) {
            player.prepare(SHARED_FACTORY.createMediaSource(
                    SHARED_FACTORY.toUri(mediaUrl)));
        }
    }

    /**
     * cancelPlay clears pendingPlay so event 0 will not bring playback back. release(false) keeps
     * it, so a later event 0 can rebuild the player.
     */
    public final synchronized void release(boolean cancelPlay) {
        if (cancelPlay) {
            pendingPlay = false;
        }
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }
        // Reset even when no player existed.
        position = 0;
    }

    @Override
    public void onEvent(ValueHolder data) {
        if (data == null) return;

        // Values compare against TelephonyManager states: 0 is idle and 1 is ringing; off-hook (2)
        // changes nothing.
        switch (data.getValue()) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (pendingPlay) {
                    prepare(false);
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                release(false);
                break;
            default:
                break;
        }
    }

    @Override
    public Context getContext() {
        return ContextHelper.getContext(this);
    }
}
