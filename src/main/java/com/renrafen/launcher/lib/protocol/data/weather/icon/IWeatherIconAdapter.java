/*
 * The contract CurrentConditions uses to turn a weather code and day flag into a drawable resource
 * id.
 */
package com.renrafen.launcher.lib.protocol.data.weather.icon;

import android.content.Context;

/** Maps a weather code (AccuWeather numbering, 1-44) to a skin's icon. */
public interface IWeatherIconAdapter {

    int getIconRes(Context context, int weatherCode, boolean isDayTime);
}
