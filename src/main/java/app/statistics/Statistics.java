/*
 * Every overload funnels into the four-argument logEvent, filling in false for firebaseOnly and
 * null for params when they are not given.
 */
package app.statistics;

import android.content.Context;

import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.firebase.FirebaseEvent;

import java.util.Map;

/**
 * The app's analytics facade: every event goes to StatisticalManager's sinks, or with firebaseOnly
 * to FirebaseEvent alone.
 */
public class Statistics {

    public static void logEvent(Context context, String event) {
        logEvent(context, false, event, null);
    }

    public static void logEvent(Context context, boolean firebaseOnly, String event) {
        logEvent(context, firebaseOnly, event, null);
    }

    public static void logEvent(Context context, String event, Map<String, String> params) {
        logEvent(context, false, event, params);
    }

    public static void logEvent(Context context, boolean firebaseOnly, String event, Map<String, String> params) {
        // With firebaseOnly, the event goes through the Firebase sink alone, using that sink's own
        // parameter-saving setting; otherwise sendAllEvent sends it out to every registered sink.
        if (firebaseOnly) {
            FirebaseEvent firebase = FirebaseEvent.getInstance();
            firebase.sendEvent(context, event, firebase.isSaveParam(), null, params);
        } else {
            StatisticalManager.getInstance().sendAllEvent(context, event, params);
        }
    }

    /** An event without parameters, sent to every sink like logEvent(Context, String). */
    public static void logBasicEvent(Context context, String event) {
        logEvent(context, event);
    }
}
