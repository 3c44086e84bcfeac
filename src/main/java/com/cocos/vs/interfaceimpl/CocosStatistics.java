/*
 * Turns a platform event and its JSON parameters into a flat string map and logs it through
 * Statistics with the application context. Each event is tagged with the user id that
 * platformLogin records, until platformLogout clears it.
 */
package com.cocos.vs.interfaceimpl;

import com.cocos.vs.interfacecore.statistics.IStatistics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.core.AppHolder;
import app.statistics.Statistics;

/**
 * The platform's statistics on the app's own sinks (Statistics); events of a platform session
 * carry its user_id.
 */
public class CocosStatistics implements IStatistics {

    private String userId;

    @Override
    public void onCustom(String event, JSONObject params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString gives every value as text, so a number 3 becomes "3" and a nested
                // object becomes its JSON string.
                map.put(key, params.optString(key));
            }
        }
        if (userId != null) {
            // This is added after the parameters, so it replaces any user_id the caller passed in
            // params.
            map.put("user_id", userId);
        }
        Statistics.logEvent(AppHolder.getContext(), event, map);
    }

    @Override
    public void platformLogin(String userId) {
        this.userId = userId;
    }

    @Override
    public void platformLogout() {
        userId = null;
    }
}
