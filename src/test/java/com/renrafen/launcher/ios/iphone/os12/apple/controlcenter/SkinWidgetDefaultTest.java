/*
 * Builds the full Launcher with native graphics and checks the skin's widget: the weather
 * temperature bound at setup, the clock text refreshed by a time-tick broadcast, and the intents
 * started by clicking the time, the temperature area and the date. Each getNextStartedActivity
 * call removes one intent, so each click must be checked right after it.
 */
package com.renrafen.launcher.ios.iphone.os12.apple.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.AlarmClock;
import android.widget.TextView;

import com.renrafen.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import weather.WeatherSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinWidgetDefaultTest {

    @Test
    public void widgetShowsTimeAndWeatherAndOpensSources() {
        Launcher l = Robolectric.buildActivity(Launcher.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        TextView time = l.findViewById(R.id.tv_skin_time);
        assertEquals("23°C", ((TextView) l.findViewById(R.id.tv_skin_weather_temp)).getText().toString());
        // Clearing the text first proves that the tick broadcast, and not the initial bind, wrote
        // the time; the main looper must then be idled so the receiver runs before the check.
        time.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is formatted when the assertion runs, so a minute boundary between the
        // broadcast and this line would make it differ.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.US).format(new Date()), time.getText().toString());
        time.performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());
        l.findViewById(R.id.temp_layout).performClick();
        assertEquals(WeatherSource.ACTION_SHOW_WEATHER, shadowOf(app).getNextStartedActivity().getAction());
        l.findViewById(R.id.tv_skin_date).performClick();
        // The data URI is rebuilt with the path "time", which drops any later path segments from
        // the comparison; only the scheme, authority and first segment are checked.
        assertEquals("content://com.android.calendar/time", shadowOf(app).getNextStartedActivity().getData()
                .buildUpon().path("time").build().toString());
    }
}
