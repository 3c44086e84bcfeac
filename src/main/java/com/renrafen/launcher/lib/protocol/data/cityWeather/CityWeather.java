/*
 * A protocol payload that pairs a city's data with its weather data. createJson serializes the
 * whole object with Gson, and revertJson restores selected fields and copies the weather's unit
 * settings into WeatherData's static fields. BundleBuilder carries the isCurrent request flag, and
 * equality and hashing use cityId alone.
 */
package com.renrafen.launcher.lib.protocol.data.cityWeather;

import android.content.Context;
import android.os.Bundle;

import com.renrafen.launcher.lib.protocol.base.protocol.IProtocol;
import com.renrafen.launcher.lib.protocol.data.city.CityData;
import com.renrafen.launcher.lib.protocol.data.weather.WeatherData;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CityWeather extends IProtocol{

    /**
     * 自动匹配城市id
     */
    public static final int LOCATION_CITYID = 0;

    /**
     * Defaults to LOCATION_CITYID, so a new instance reports isAutoLocationCity as true until a
     * real id is set.
     */
    public int cityId = LOCATION_CITYID;

    public CityData cityData;
    public WeatherData weatherData;

    public boolean isCurrent;

    public boolean needWeather;


    public CityWeather(Context context) {
        super(context);

        // With a null context, cityData and weatherData stay null and needWeather stays false,
        // which is why readers such as refreshWeather null-check weatherData.
        if (context == null)return;

        cityData = new CityData(context);
        weatherData = new WeatherData(context);
        needWeather = true;
        isCurrent = false;
    }

    @Override
    public String createJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Only weatherData, cityData, cityId and isCurrent are copied from the parsed object;
     * needWeather keeps its current value. The static unit fields are then overwritten, so the
     * most recently restored CityWeather sets the units every WeatherData reader sees, for example
     * the temperature suffix in the skin widget.
     */
    @Override
    public void revertJson(String json,int versionCode) {
        Gson gson = new Gson();
        Type type = new TypeToken<CityWeather>() {}.getType();
        CityWeather weatherBean = gson.fromJson(json, type);
        this.weatherData = weatherBean.weatherData;
        this.cityData = weatherBean.cityData;
        this.cityId = weatherBean.cityId;
        this.isCurrent = weatherBean.isCurrent;

        if (weatherData == null)return;

        WeatherData.sClockUnit = weatherData.mClockUnit;
        WeatherData.sSpeedUnit = weatherData.mSpeedUnit;
        WeatherData.sTempUnit = weatherData.mTempUnit;
        WeatherData.sDistanceUnit = weatherData.mDistanceUnit;
        WeatherData.sPresUnit = weatherData.mPresUnit;
        WeatherData.sPrecUnit = weatherData.mPrecUnit;
        WeatherData.sClockUnit = weatherData.mClockUnit;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    @Override
    public int getVersion() {
        return VERSION_CODES.VERSION_1;
    }

    @Override
    public String getVersionInfo() {
        return VERSION_CODES.VERSION_INFO_1;
    }

    public boolean isAutoLocationCity() {
        return cityId == LOCATION_CITYID;
    }

    /**
     * Builds the request bundle. isCurrent reads the IS_CURRENT flag and returns false when the
     * key is absent.
     */
    public static class BundleBuilder extends IProtocolBuilder {
        public static final String IS_CURRENT = "IS_CURRENT";

        public BundleBuilder() {
        }

        public BundleBuilder(Bundle bundle) {
            super(bundle);
        }

        public BundleBuilder setCurrent(boolean isCurrent) {
            getBundle().putBoolean(IS_CURRENT, isCurrent);
            return this;
        }

        public boolean isCurrent() {
            return getBundle().getBoolean(IS_CURRENT, false);
        }


    }

    /**
     * Two instances for the same cityId are equal even if their weather differs, and hashCode
     * returns cityId to stay consistent with this.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)return false;
        boolean isEqual = false;
        if (obj instanceof CityWeather) {
            CityWeather cw = (CityWeather) obj;
            isEqual = cw.cityId == this.cityId;
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        return cityId;
    }

    public static final int NOINIT_CITYID = -1;

    public static final class VERSION_CODES {
        public static final int VERSION_1 = 1;
        public static final String VERSION_INFO_1 = "";
    }
}
