/*
 * Forwards analytics events to StatisticalManager and falls back to its older overloads without
 * the checkCI flag. The first NoSuchMethodError switches enabled off for good and resends that
 * same event through the old overloads. After that, every call uses the old overloads directly and
 * ignores checkCI.
 */
package com.renrafen.lib.ads_check;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;

import java.util.Map;

public class StatisticalCompatApi {
    public static boolean enabled = true;

    /**
     * A null map selects the overload without parameters; otherwise the map is passed through as
     * given.
     */
    public static void sendEvent(Context context, boolean checkCI, String eventId, Map<String, String> map) {
        if (enabled) {
            try {
                if (map != null) {
                    StatisticalManager.getInstance().sendAllEvent(context, checkCI, eventId, map);
                } else {
                    StatisticalManager.getInstance().sendAllEvent(context, checkCI, eventId);
                }
            } catch (NoSuchMethodError e) {
                // 旧版本统计库没有带 boolean 参数的方法
                enabled = false;
                if (map != null) {
                    StatisticalManager.getInstance().sendAllEvent(context, eventId, map);
                } else {
                    StatisticalManager.getInstance().sendAllEvent(context, eventId);
                }
            }
        } else {
            if (map != null) {
                StatisticalManager.getInstance().sendAllEvent(context, eventId, map);
            } else {
                StatisticalManager.getInstance().sendAllEvent(context, eventId);
            }
        }
    }
}
