/*
 * Holds the city a weather record is for.
 */
package com.renrafen.launcher.lib.protocol.data.city;

import android.content.Context;

/** A city the weather is for. */
public class CityData {

    public String cityName;

    public CityData(Context context) {
    }
}
