/*
 * Sends custom events with JSON parameters, and marks the platform session's start by user id and
 * its end.
 */
package com.cocos.vs.interfacecore.statistics;

import org.json.JSONObject;

/**
 * The platform's own statistics: custom events, and the platform session of a user.
 */
public interface IStatistics {
    void onCustom(String event, JSONObject params);

    void platformLogin(String userId);

    void platformLogout();
}
