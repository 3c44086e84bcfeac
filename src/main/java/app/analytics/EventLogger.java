/*
 * Forwards analytics events to Statistics.logEvent, always supplying the application context from
 * LauncherApplication.getContext(), so callers never pass a context. The four logEvent overloads
 * differ only in whether they pass a firebaseOnly flag and a parameter map. The named helpers
 * build fixed event names for the search-bar removal dialog and its on/off switch.
 */
package app.analytics;

import com.renrafen.launcher.LauncherApplication;

import java.util.HashMap;
import java.util.Map;

import app.statistics.Statistics;

public class EventLogger {

    public static void logEvent(String event) {
        Statistics.logEvent(LauncherApplication.getContext(), event);
    }

    public static void logEvent(String event, boolean firebaseOnly) {
        // Statistics takes the flag before the event name here, unlike the argument order of this
        // wrapper.
        Statistics.logEvent(LauncherApplication.getContext(), firebaseOnly, event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Statistics.logEvent(LauncherApplication.getContext(), event, params);
    }

    public static void logEvent(String event, boolean firebaseOnly, Map<String, String> params) {
        Statistics.logEvent(LauncherApplication.getContext(), firebaseOnly, event, params);
    }

    public static void logRemoveQsbDialogShow() {
        logEvent("remove_qsb_dialog_show");
    }

    public static void logRemoveQsbDialogRemove() {
        logEvent("remove_qsb_dialog_remove");
    }

    public static void logQsbSwitch(boolean switchOn) {
        // For example, logQsbSwitch(true) logs "qsb_switch" with the map {"action": "on"}.
        String switchEvent = switchOn ? "on" : "off";
        Map<String, String> param = new HashMap<>();
        param.put("action", switchEvent);
        logEvent("qsb_switch", param);
    }

}
