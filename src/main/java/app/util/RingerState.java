/*
 * Static volume snapshot shared between VolumeController calls, plus an enabled flag read and
 * written through accessors.
 */
package app.util;

public class RingerState {
    public static int ringerVolume;
    public static int tempRingerVolume;
    public static boolean enabled;

    public static boolean getEnabled () {
        return enabled;
    }
    public static void setEnabled (boolean value) {
        enabled = value;
    }
}
