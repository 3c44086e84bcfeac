/*
 * Mutes and restores the music stream based on the voice setting in GameDataStore, using the
 * volumes that captureRingerVolume saved in RingerState. captureRingerVolume must run before mute,
 * or unmute will restore whatever RingerState already holds.
 */
package app.util;

import android.content.Context;
import android.media.AudioManager;

import app.base.AppLogger;

public class VolumeController {

    public static void mute ( Context context) {
        AudioManager audioManager = ( AudioManager) context.getSystemService( Context.AUDIO_SERVICE);
        if (null != audioManager) {
            boolean voice = GameDataStore.isVoiceEnabled();
            // With voice enabled, only a log line is written and the volume stays as it is; with
            // voice disabled, the music stream is set to 0.
            if (voice) {
                AppLogger.tag( "VOLUME_SIZE");
                AppLogger.debug("MUTE" + "  " + "VOLUME_SIZE" + "  " + RingerState.ringerVolume);
            } else {
                AppLogger.tag( "VOLUME_SIZE");
                AppLogger.debug("MUTE" + "  " + "VOLUME_SIZE" + "  " + RingerState.ringerVolume);
                audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, 0, 0);
            }
        }
    }

    public static void unmute ( Context context) {
        AudioManager audioManager = ( AudioManager) context.getSystemService( Context.AUDIO_SERVICE);
        if (null != audioManager) {
            boolean voice = GameDataStore.isVoiceEnabled();
            // When voice is off and the captured volume is 0, the earlier temp snapshot is
            // restored. For example, a capture at 7 with needVolume sets both values to 7, and
            // mute sets the stream to 0. A later capture without needVolume sets ringerVolume to 0
            // but leaves the temp value at 7, so unmute restores 7.
            if (voice) {
                AppLogger.tag( "VOLUME_SIZE");
                AppLogger.debug("UNMUTE" + "  " + "RINGER_SIZE" + "  " + RingerState.ringerVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, RingerState.ringerVolume, 0);
            } else if (RingerState.ringerVolume == 0) {
                AppLogger.tag( "VOLUME_SIZE");
                AppLogger.debug("UNMUTE" + "  " + "TEMP_RINGER_SIZE" + "  " + RingerState.tempRingerVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, RingerState.tempRingerVolume, 0);
            } else {
                AppLogger.tag( "VOLUME_SIZE");
                AppLogger.debug("UNMUTE" + "  " + "TEMP_RINGER_SIZE" + "  " + RingerState.ringerVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, RingerState.ringerVolume, 0);
            }
        }
    }

    public static void captureRingerVolume ( Context context, boolean needVolume) {
        AudioManager audioManager = ( AudioManager) context.getSystemService( Context.AUDIO_SERVICE/*相当于固定写法*/);
        RingerState.ringerVolume = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC);
        AppLogger.tag( "VOLUME_SIZE");
        AppLogger.debug("getSystemVolumeSize" + "  " + "RINGER_SIZE" + "  " + RingerState.ringerVolume);
        boolean openVoice = GameDataStore.isVoiceEnabled();
        // tempRingerVolume is only refreshed when voice is off and the caller asks for it, so it
        // can keep a volume from before a mute.
        if (!openVoice && needVolume) {
            RingerState.tempRingerVolume = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC);
            AppLogger.tag( "VOLUME_SIZE");
            AppLogger.debug("getSystemVolumeSize" + "  " + "TEMP_RINGER_SIZE" + "  " + RingerState.tempRingerVolume + "  " + "RINGER_SIZE" + " " + RingerState.ringerVolume);
        }
    }
}
