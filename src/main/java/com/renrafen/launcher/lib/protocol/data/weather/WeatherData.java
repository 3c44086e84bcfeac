/*
 * Holds the weather of one city. Instance m*Unit fields carry the units of that record, while the
 * static s*Unit fields and the icon adapter are set once for the whole process. CurrentConditions
 * reads that shared adapter to turn its weather code into an icon.
 */
package com.renrafen.launcher.lib.protocol.data.weather;

import android.content.Context;

import com.renrafen.launcher.lib.protocol.data.weather.icon.IWeatherIconAdapter;

/**
 * The weather of one city. The units of the last received weather are shared by the whole process
 * (s*Unit); the temperature unit is "℃" or "℉".
 */
public class WeatherData {

    public static String sClockUnit;
    public static String sSpeedUnit;
    public static String sTempUnit;
    public static String sDistanceUnit;
    public static String sPresUnit;
    public static String sPrecUnit;

    /**
     * Shared by every CurrentConditions; replacing it changes the icons all of them return from
     * then on.
     */
    private static IWeatherIconAdapter sIconAdapter;

    public String mClockUnit;
    public String mSpeedUnit;
    public String mTempUnit;
    public String mDistanceUnit;
    public String mPresUnit;
    public String mPrecUnit;
    public boolean canUse;
    public CurrentConditions currentConditions;

    public WeatherData(Context context) {
    }

    public static void setWeatherIconAdapter(IWeatherIconAdapter adapter) {
        sIconAdapter = adapter;
    }

    /** The weather now: temperature in the unit of mTempUnit and the weather code. */
    public static class CurrentConditions {
        public int temperature;
        public int weatherCode;
        public boolean isDayTime;

        public String showTemperature(Context context) {
            // Only the number, with no unit: a temperature of 23 gives "23", so callers append the
            // unit themselves.
            return String.valueOf(temperature);
        }

        /** The icon of the installed adapter; 0 without one. */
        public int showWeatherIconRes(Context context) {
            // Passes the code and the day flag unchanged to the adapter, which can pick a day or
            // night icon for the same code.
            return sIconAdapter == null ? 0 : sIconAdapter.getIconRes(context, weatherCode, isDayTime);
        }
    }
}
