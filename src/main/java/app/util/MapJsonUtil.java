/*
 * Wraps a map as an org.json object; toJson is the same conversion limited to string values.
 */
package app.util;

import org.json.JSONObject;

import java.util.Map;

public class MapJsonUtil {

    /**
     * One JSON member per entry; a null map gives an empty object.
     */
    public static JSONObject toJsonObject(Map<String, ?> map) {
        return map == null ? new JSONObject() : new JSONObject(map);
    }

    public static JSONObject toJson(Map<String, String> map) {
        return toJsonObject(map);
    }
}
