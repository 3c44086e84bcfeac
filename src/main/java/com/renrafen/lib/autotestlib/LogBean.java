/*
 * Carries one event's name and encoded value string from the logger to the float display; setTime
 * accepts a time but stores nothing.
 */
package com.renrafen.lib.autotestlib;

public class LogBean {
    public String eventName;
    public String eventValue;

    public String getEventName() {
        return this.eventName;
    }

    public String getEventValue() {
        return this.eventValue;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public void setTime(String time) {
    }
}
