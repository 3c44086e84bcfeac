package com.renrafen.lib.autotestlib;

/**
 * One log entry's name and value. The time is written to storage from a separate value.
 */
public class LogBean {
    public String eventName;
    public String eventValue;

    public String getEventName() {
        return this.eventName;
    }

    public String getEventValue() {
        return this.eventValue;
    }

    public void setEventName(String str) {
        this.eventName = str;
    }

    public void setEventValue(String str) {
        this.eventValue = str;
    }

    public void setTime(String str) {
    }
}
