/*
 * Tracks ring and music volume and a silent flag for the call screen. The constructor reads both
 * streams once, and a ContentObserver on the system settings re-reads them on each change while no
 * call is ringing, rescaling ring volume onto the music range. registerObserver and
 * unregisterObserver are left to the caller to pair. The first getInstance needs CallerManager
 * initialised, because the constructor reads its context.
 */
package app.caller.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.caller.core.CallerManager;

public class VolumeManager {
    public static VolumeManager instance;
    public final AudioManager audioManager;
    /**
     * Ring volume already converted to the music stream's scale, so it can be compared with
     * musicVolume directly.
     */
    public int callVolume;
    public int maxCallVolume;
    public int maxMusicVolume;
    public VolumeObserver observer;
    public int musicVolume;
    /**
     * -1 until setCallState is called. onChange skips the refresh while this equals 1 (ringing).
     */
    public int callState = -1;
    /**
     * Starts true and changes only through setSilent.
     */
    public boolean silent = true;
    public VolumeListener listener;

    public interface VolumeListener {
        void onSilentChanged(boolean silent);
    }

    public class VolumeObserver extends ContentObserver {
        public VolumeObserver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // While ringing the values are held, so settings changes during the ring do not
            // overwrite the volumes read before it.
            if (callState != TelephonyManager.CALL_STATE_RINGING) {
                callVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (maxCallVolume > 0 && maxMusicVolume > 0 && maxCallVolume != maxMusicVolume) {
                    // Same rounding as the constructor: ring 5 of 7 with a music maximum of 15
                    // gives 5/7*15+0.5 = 11.21, stored as 11.
                    callVolume = (int) (((float) callVolume / maxCallVolume) * maxMusicVolume + 0.5f);
                }
            }
        }
    }

    public int getMusicVolume() {
        return this.musicVolume;
    }

    public int getCallVolume() {
        return this.callVolume;
    }

    public boolean isSilent() {
        return this.silent;
    }

    public void setCallState(int value) {
        this.callState = value;
    }

    public ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    /**
     * The synchronized method and the inner block lock the same class monitor, so only one
     * instance is ever created through this method.
     */
    public static synchronized VolumeManager getInstance() {
        synchronized (VolumeManager.class) {
            if (instance == null) {
                instance = new VolumeManager();
            }
            return instance;
        }
    }

    public void registerObserver() {
        // notifyForDescendants is true, so any change under the system settings triggers onChange,
        // not only volume entries.
        getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, observer);
    }

    public void unregisterObserver() {
        getContentResolver().unregisterContentObserver(observer);
    }

    public VolumeManager() {
        this.audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        this.observer = new VolumeObserver();
        // Without an AudioManager every volume and maximum stays 0.
        if (this.audioManager != null) {
            this.maxCallVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            this.maxMusicVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            this.callVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
            this.musicVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Scale the ring volume to the music stream's range
            if (!(this.maxCallVolume <= 0 || this.maxMusicVolume <= 0 || this.maxCallVolume == this.maxMusicVolume)) {
                this.callVolume = (int) (((float) this.callVolume / this.maxCallVolume) * this.maxMusicVolume + 0.5f);
            }
        }
    }

    /**
     * The listener is called on every set, even when the value does not change.
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
        if (this.listener != null) {
            this.listener.onSilentChanged(silent);
        }
    }

    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return CallerManager.getContext();
    }

}
