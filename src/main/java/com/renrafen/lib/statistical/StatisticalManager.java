/*
 * Fans each event out to every registered sink in order. The overloads differ in where saveParam
 * comes from: checkCI from the caller, or each sink's isSaveParam. The boolean results of
 * sendEvent are ignored, so one sink refusing does not stop the others.
 */
package com.renrafen.lib.statistical;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each event to every registered sink (AbsEventAble). The overloads without checkCI use each
 * sink's own isSaveParam(); value is the single value of an event without parameters.
 */
public class StatisticalManager {

    private static final StatisticalManager instance = new StatisticalManager();

    /**
     * Copy-on-write, so a send loop runs over the list as it was when the loop began, even if a
     * sink is added meanwhile.
     */
    public final List<AbsEventAble> eventAbles = new CopyOnWriteArrayList<>();

    public static StatisticalManager getInstance() {
        return instance;
    }

    /** Registers a sink once; the application registers UmengEvent here. */
    public void addEventAble(AbsEventAble eventAble) {
        // contains uses equals, so the same sink object registered twice appears only once.
        if (!eventAbles.contains(eventAble)) {
            eventAbles.add(eventAble);
        }
    }

    public void sendAllEvent(Context context, boolean checkCI, String event, Map<String, String> params) {
        for (AbsEventAble eventAble : eventAbles) {
            // Events sent through this overload never carry a value, only params.
            eventAble.sendEvent(context, event, checkCI, null, params);
        }
    }

    public void sendAllEvent(Context context, boolean checkCI, String event) {
        // null params means an event with neither a value nor parameters.
        sendAllEvent(context, checkCI, event, null);
    }

    public void sendAllEvent(Context context, String event, Map<String, String> params) {
        for (AbsEventAble eventAble : eventAbles) {
            eventAble.sendEvent(context, event, eventAble.isSaveParam(), null, params);
        }
    }

    public void sendAllEvent(Context context, String event) {
        // The cast picks the Map overload; with a bare null the String overload would match too,
        // and the call would be ambiguous.
        sendAllEvent(context, event, (Map<String, String>) null);
    }

    public void sendAllEvent(Context context, String event, String value) {
        for (AbsEventAble eventAble : eventAbles) {
            // The value goes in with null params.
            eventAble.sendEvent(context, event, eventAble.isSaveParam(), value, null);
        }
    }
}
