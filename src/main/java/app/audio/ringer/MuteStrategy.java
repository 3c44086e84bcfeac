/*
 * Defines how the ringer is silenced and later restored.
 */
package app.audio.ringer;

import app.caller.HasContext;

public interface MuteStrategy extends HasContext {
    int getPreviousRingerMode();

    void restoreVolume();

    void silence();
}
