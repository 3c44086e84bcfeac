/*
 * Loads config.properties from the app assets into one shared Properties table when the class is
 * first used; getConfigValue then reads it by key.
 */
package app.config;

import app.core.AppHolder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class AssetConfig {


    public static Properties config = new Properties();

    static {
        try (InputStream is = AppHolder.getContext().getAssets().open("config.properties")) {
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            config.load(isr);
        } catch (Exception e) {
            // A failed open or parse is only printed, which leaves the table empty, so every
            // lookup returns null.
            e.printStackTrace();
        }
    }

    public static String getConfigValue(String key) {
        return (String) config.get(key);
    }

}
