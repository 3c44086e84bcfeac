/*
 * Silences by saving the current ringer mode, switching to silent and setting the music stream to
 * the call volume. restoreVolume puts back the saved mode and the music volume. previousRingerMode
 * is -1 when nothing awaits restore, so each silence is undone at most once.
 */
package app.audio.ringer;

import android.content.Context;
import android.media.AudioManager;

import app.caller.ContextHelper;
import app.caller.util.VolumeManager;

public class SilentRingerStrategy implements MuteStrategy {
    public final AudioManager audioManager;

    /**
     * -1 means no saved mode; any other value is a ringer mode awaiting restore.
     */
    public int previousRingerMode;

    public SilentRingerStrategy(AudioManager audioManager) {
        this.previousRingerMode = -1;
        this.audioManager = audioManager;
    }

    @Override
    public int getPreviousRingerMode() {
        return previousRingerMode;
    }

    @Override
    public void restoreVolume() {
        // For example, after silence() saved RINGER_MODE_NORMAL (2), this sets mode 2 and resets
        // the field to -1, so a second call does nothing.
        if (previousRingerMode != -1) {
            audioManager.setRingerMode(previousRingerMode);
            previousRingerMode = -1;
            // Errors setting the music volume are ignored; the ringer mode is already restored by
            // then.
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        VolumeManager.getInstance().getMusicVolume(), 0);
            } catch (Throwable ignore) {
            }
        }
    }

    @Override
    public void silence() {
        // Overwrites any saved mode, so a second silence() before restore saves
        // RINGER_MODE_SILENT.
        previousRingerMode = audioManager.getRingerMode();
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                VolumeManager.getInstance().getCallVolume(), 0);
    }

    @Override
    public Context getContext() {
        return ContextHelper.getContext(this);
    }
}
