/*
 * Silences incoming calls by muting the ring stream instead of changing the ringer mode. While
 * muted, the music stream is set to VolumeManager's call volume; unmuting sets it back to
 * VolumeManager's music volume. The muted flag pairs each restore with an earlier silence, and
 * getPreviousRingerMode reports -1, meaning there is no saved mode.
 */
package app.audio.ringer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import app.caller.ContextHelper;
import app.caller.util.VolumeManager;

public class MuteStreamStrategy implements MuteStrategy {
    public final AudioManager audioManager;
    /**
     * True from silence() until the next restoreVolume().
     */
    public boolean muted = false;

    public MuteStreamStrategy(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    public final void setMuted(boolean shouldMute) {
        // Only an unmute with nothing muted is skipped; for example, restoreVolume() after a call
        // that never rang leaves both streams as they are.
        if (shouldMute || muted) {
            // API 23 and up mute through adjustStreamVolume; older levels use setStreamMute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.audioManager.adjustStreamVolume(
                        AudioManager.STREAM_RING,
                        shouldMute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE,
                        0
                );
            } else {
                this.audioManager.setStreamMute(AudioManager.STREAM_RING, shouldMute);
            }

            if (shouldMute) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        VolumeManager.getInstance().getCallVolume(), 0);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        VolumeManager.getInstance().getMusicVolume(), 0);
            }
            this.muted = shouldMute;
        }
    }

    @Override
    public void restoreVolume() {
        this.setMuted(false);
    }

    @Override
    public void silence() {
        this.setMuted(true);
    }

    @Override
    public int getPreviousRingerMode() {
        // With -1, RingerController skips the video when DND is on or the ringer mode is not
        // normal.
        return -1;
    }

    @Override
    public Context getContext() {
        return ContextHelper.getContext(this);
    }
}
