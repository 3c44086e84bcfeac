/*
 * Drives the call video from call-state changes. On ringing it records the time, silences the
 * ringer through a MuteStrategy picked per device in the constructor, starts a
 * VideoPlayerController and hands it a ringtone URI. Off-hook and idle both stop the player and
 * restore volume. Idle also stores the seconds since the last ring as the last call duration.
 * restoreOrPlay reads callState again, so a state change during setup stops the video.
 */
package app.audio.ringer;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.caller.CallerPrefs;
import app.caller.ContextHelper;
import app.caller.core.CallerFacade;
import app.media.source.VideoPlayerController;
import app.caller.util.VolumeManager;
import app.util2.DoNotDisturbUtils;
import lib.permission.core.PermissionUtils;

public class RingerController implements RingerStateHandler {
    public VideoPlayerController videoController;
    /**
     * Last state given to onCallStateChanged; 0 equals CALL_STATE_IDLE.
     */
    public int callState = 0;
    /**
     * Set on each ringing; the idle branch measures elapsed seconds from it.
     */
    public long ringerChangedAt = 0;

    public final AudioManager audioManager;
    public MuteStrategy muteStrategy;

    public RingerController() {
        this.audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // Redmi Note 4 on API 23 and F8332 on API 26 mute the ring stream; every other device
        // switches the ringer mode.
        if (isBuggyRedmi() || isBuggyF8332()) {
            muteStrategy = new MuteStreamStrategy(audioManager);
        } else {
            muteStrategy = new SilentRingerStrategy(audioManager);
        }
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        callState = state;

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // Integer division truncates, so a ring at 10,000 ms and an idle at 25,500 ms give
                // 15 seconds. The span covers the talk time too, because off-hook leaves
                // ringerChangedAt alone.
                final long takenIn = (System.currentTimeMillis() - ringerChangedAt) / 1000;
                CallerPrefs.setLastCallDuration(getContext(), takenIn);
                stopAndRestore();
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                ringerChangedAt = System.currentTimeMillis();
                startRingtone(phoneNumber);
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                stopAndRestore();
                break;
        }
    }

    @Override
    public int getCallState() {
        return callState;
    }

    public void startRingtone(String number) {
        // Needs the caller feature, overlay permission and, on API 24 and up, notification-policy
        // access. Without them nothing is muted or played.
        if (!hasOverlayPermission() || !isDndAccessGranted()) {
            return;
        }

        // Runs before the early returns below, so VolumeManager is marked silent even when no
        // video starts.
        VolumeManager.getInstance().setSilent(true);

        // The result is -1 for MuteStreamStrategy, and for SilentRingerStrategy when no silenced
        // mode awaits restore; then a phone in DND or not in normal ringer mode gets no video.
        if (muteStrategy.getPreviousRingerMode() == -1 && (DoNotDisturbUtils.isDndEnabled() || audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)) {
            // do not start video for silent phones.
            return;
        }

        // Runs before stopRingtone(), which stops playback but restores no volume.
        muteStrategy.silence();

        // in case there is already a running instance then stop it
        stopRingtone();

        final boolean soundVideo = CallerFacade.getCallViewFactory().isSoundVideo();
        // With sound video on, no player is created here, and restoreOrPlay(true) only disables
        // the call video's silence.
        if (!soundVideo) {
            // A new player for each ring; restoreOrPlay later supplies its URL.
            videoController = new VideoPlayerController();
            videoController.play();
        }

        restoreOrPlay(soundVideo);
    }

    public final boolean isDndAccessGranted() {
        // Treated as granted below API 24.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return true;

        final NotificationManager manager =
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.isNotificationPolicyAccessGranted();
    }

    public final boolean hasOverlayPermission() {
        // Both the caller feature flag and SYSTEM_ALERT_WINDOW must hold.
        return CallerPrefs.isFeatureEnabled(CallerPrefs.FEATURE_CALLER)
                && PermissionUtils.isGranted(getContext(), 0, "android.permission.SYSTEM_ALERT_WINDOW");
    }

    public final boolean isBuggyRedmi() {
        return "Redmi Note 4".equalsIgnoreCase(Build.MODEL) && Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
    }

    public final boolean isBuggyF8332() {
        return "F8332".equalsIgnoreCase(Build.MODEL)
                && Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }

    /**
     * pause() releases the player; clearing the reference makes repeat calls no-ops.
     */
    public final void stopRingtone() {
        if (videoController != null) {
            videoController.pause();
            videoController = null;
        }
    }

    public void stopAndRestore() {
        stopRingtone();

        VolumeManager.getInstance().setSilent(true);

        // Without DND access on API 24 and up, the strategy is not asked to restore, so any saved
        // mode stays pending.
        if (isDndAccessGranted()) {
            muteStrategy.restoreVolume();
        }

        audioManager.abandonAudioFocus(focusChange -> {

        });
    }

    public final void restoreOrPlay(boolean ringToneOnly) {
        // Any exception is swallowed, leaving the player in whatever state it had reached.
        try {
            // The state may have changed since startRingtone(); anything but 1 stops the video.
            if (callState != TelephonyManager.CALL_STATE_RINGING) {
                stopRingtone();
                return;
            }

            if (ringToneOnly) {
                VolumeManager.getInstance().setSilent(false);
            } else {
                // The user's actual default ringtone is tried first; when that is null, the system
                // default ringtone URI is used.
                final Uri defaultUri =
                        RingtoneManager.getActualDefaultRingtoneUri(getContext(),
                                RingtoneManager.TYPE_RINGTONE);
                Uri resolved = null;
                if (defaultUri != null) {
                    resolved = defaultUri;
                } else {
                    final Uri otherDefaultUri =
                            RingtoneManager.getDefaultUri(
                                    RingtoneManager.TYPE_RINGTONE);
                    if (otherDefaultUri != null) {
                        resolved = otherDefaultUri;
                    }
                }
                if (resolved == null) {
                    // no ringtone uri could be resolved
                    stopRingtone();
                } else {
                    // Change the source
                    if (videoController != null) {
                        // The player turns this string into a media source through its shared
                        // factory chain.
                        videoController.setMediaUrl(resolved.toString());
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public Context getContext() {
        return ContextHelper.getContext(this);
    }
}
