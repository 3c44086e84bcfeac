// Stand-in for the outside weather data source behind the protocol library: answers from stubs/weather/weather.csv.
package weather;

import android.content.Intent;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Gives the current city's weather as CityWeather JSON, from a data file (or the one in
 * -Dstandin.weather); showIntent opens the source's weather screen.
 */
public final class WeatherSource {

    public static final String ACTION_SHOW_WEATHER = "weather.action.SHOW_WEATHER";

    public static String query(boolean current) throws IOException {
        String file = System.getProperty("standin.weather", "stubs/weather/weather.csv");
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] f = line.split(",");
            JsonObject conditions = new JsonObject();
            conditions.addProperty("temperature", Integer.parseInt(f[2].trim()));
            conditions.addProperty("weatherCode", Integer.parseInt(f[4].trim()));
            conditions.addProperty("isDayTime", "1".equals(f[5].trim()));
            JsonObject weather = new JsonObject();
            weather.addProperty("canUse", true);
            weather.addProperty("mTempUnit", "F".equals(f[3].trim()) ? "\u2109" : "\u2103");
            weather.add("currentConditions", conditions);
            JsonObject city = new JsonObject();
            city.addProperty("cityName", f[1].trim());
            JsonObject cityWeather = new JsonObject();
            cityWeather.addProperty("cityId", Integer.parseInt(f[0].trim()));
            cityWeather.addProperty("isCurrent", current);
            cityWeather.add("cityData", city);
            cityWeather.add("weatherData", weather);
            return cityWeather.toString();
        }
        throw new IOException("no city in " + file);
    }

    public static Intent showIntent() {
        return new Intent(ACTION_SHOW_WEATHER);
    }
}
