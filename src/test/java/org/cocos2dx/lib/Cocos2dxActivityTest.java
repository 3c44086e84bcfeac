/*
 * Builds Cocos2dxActivity with only the GPS provider enabled, feeds it the same GPS fix three
 * times, and checks its shown text for a successful preview and for that location in the wgs84,
 * gcj02 and bd09 coordinate types. The main looper is idled after each fix so its location
 * callbacks run before the next one arrives. The wgs84 line must carry the exact longitude 121.47
 * and latitude 31.23, while the other two types are only checked to start with longitude 121.4.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxActivityTest {

    @Test
    public void runtimeShowsALocationInEachCoordinateType() {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The network provider is off, so only GPS-sourced fixes can reach the activity.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Cocos2dxActivity activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        for (int i = 0; i < 3; i++) {
            shadowOf(lm).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String shown = activity.getShownText().toString();
        assertTrue(shown, shown.contains("onPreviewImageComplete true"));
        assertTrue(shown, shown.contains("wgs84 onGetLocation {\"longitude\":121.47,\"latitude\":31.23"));
        assertTrue(shown, shown.contains("gcj02 onGetLocation {\"longitude\":121.4"));
        assertTrue(shown, shown.contains("bd09 onGetLocation {\"longitude\":121.4"));
    }
}
