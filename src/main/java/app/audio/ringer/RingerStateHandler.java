package app.audio.ringer;

import app.caller.HasContext;

/**
 * Receives call state changes with the phone number. getCallState() returns the last state received.
 */
public interface RingerStateHandler extends HasContext {
    void onCallStateChanged(int state, String phoneNumber);

    int getCallState();
}
