/*
 * Builds request parameters in an insertion-ordered map; put returns this so calls chain.
 */
package com.renrafen.lib.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, sent in the order they were put.
 */
public class Params {

    private final Map<String, String> mValues = new LinkedHashMap<>();

    public static Params create() {
        return new Params();
    }

    public Params put(String key, String value) {
        // Putting an existing key replaces its value but keeps its first position in the order.
        mValues.put(key, value);
        return this;
    }

    public Map<String, String> getValues() {
        // Returns the live map, not a copy; NetManager iterates it when it builds the query.
        return mValues;
    }
}
