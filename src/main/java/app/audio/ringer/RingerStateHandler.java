package app.audio.ringer;

import app.caller.HasContext;

/**
 * Receives state changes with the phone number. getRingerMode() returns the last state received.
 */
public interface RingerStateHandler extends HasContext {
    void onRingerModeChanged(int state, String phoneNumber);

    int getRingerMode();
}
