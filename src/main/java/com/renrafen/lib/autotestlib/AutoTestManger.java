/*
 * Routes test-log calls through one shared instance picked when the class is first initialized.
 * The static block tries to load AutoTestMangerImpl reflectively and, if that yields nothing,
 * installs an anonymous fallback. The four static methods then forward to sInstance without
 * further checks. Each of the two operations comes in a plain form and in a form carrying a string
 * map of extra values.
 */
package com.renrafen.lib.autotestlib;

import android.content.Context;

import java.util.Map;

public abstract class AutoTestManger {
    public static final String TAG = "AutoTestManger";
    /**
     * Assigned by the static block before any static method can run, so callers see it non-null;
     * being public and non-final, other code can still replace it.
     */
    public static AutoTestManger sInstance;

    /**
     * Record-only variant: in the loaded implementation, this stores the event without showing it
     * on screen.
     */
    public abstract void onSaveTestLogOnly(Context context, String eventName);

    public abstract void onSaveTestLogOnly(Context context, String eventName, Map<String, String> map);

    public abstract void onSetAutoTestLog(Context context, String eventName);

    public abstract void onSetAutoTestLog(Context context, String eventName, Map<String, String> map);

    static {
        // Load the implementation class from the same package if it is present
        String implClassName = AutoTestManger.class.getName().replace(TAG, "AutoTestMangerImpl");
        AutoTestManger autoTestManger = null;
        try {
            // Swapping TAG in the class name gives com.renrafen.lib.autotestlib.AutoTestMangerImpl.
            // That class needs a public no-arg constructor. A missing class, failed construction
            // or bad cast is caught here and leaves the fallback in use.
            autoTestManger = (AutoTestManger) AutoTestManger.class.getClassLoader().loadClass(implClassName).newInstance();
        } catch (Throwable th) {
            // The failure is only printed, and the static block still completes, so class
            // initialization itself does not fail.
            th.printStackTrace();
        }
        // A null here selects the fallback below.
        if (autoTestManger == null) {
            // The fallback ignores context and keeps no state. Each method builds text: "onlyLog:"
            // plus the method name, then the event name on the next line.
            sInstance = new AutoTestManger() {
                @Override // com.renrafen.lib.autotestlib.AutoTestManger
                public void onSaveTestLogOnly(Context context, String eventName, Map<String, String> map) {
                    // A non-null map adds a third line from map.toString(); a null map takes the
                    // shorter two-line form.
                    if (map != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("onlyLog:onSaveTestLogOnly");
                        sb.append("\n");
                        sb.append(eventName);
                        sb.append("\n");
                        sb.append(map.toString());
                        return;
                    }
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("onlyLog:onSaveTestLogOnly");
                    sb2.append("\n");
                    sb2.append(eventName);
                }

                @Override // com.renrafen.lib.autotestlib.AutoTestManger
                public void onSetAutoTestLog(Context context, String eventName, Map<String, String> map) {
                    if (map != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("onlyLog:onSetAutoTestLog");
                        sb.append("\n");
                        sb.append(eventName);
                        sb.append("\n");
                        sb.append(map.toString());
                        return;
                    }
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("onlyLog:onSetAutoTestLog");
                    sb2.append("\n");
                    sb2.append(eventName);
                }

                @Override // com.renrafen.lib.autotestlib.AutoTestManger
                public void onSaveTestLogOnly(Context context, String eventName) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("onlyLog:onSaveTestLogOnly");
                    sb.append("\n");
                    sb.append(eventName);
                }

                @Override // com.renrafen.lib.autotestlib.AutoTestManger
                public void onSetAutoTestLog(Context context, String eventName) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("onlyLog:onSetAutoTestLog");
                    sb.append("\n");
                    sb.append(eventName);
                }
            };
        } else {
            sInstance = autoTestManger;
        }
    }

    /**
     * The first call to any of these static methods triggers class initialization and so the
     * implementation lookup. A null map is passed through, and the loaded implementation then
     * stores an empty value string.
     */
    public static void saveTestLogOnly(Context context, String eventName, Map<String, String> map) {
        sInstance.onSaveTestLogOnly(context, eventName, map);
    }

    public static void setAutoTestLog(Context context, String eventName, Map<String, String> map) {
        sInstance.onSetAutoTestLog(context, eventName, map);
    }

    /**
     * Behaves like the map form with no extra values.
     */
    public static void saveTestLogOnly(Context context, String eventName) {
        sInstance.onSaveTestLogOnly(context, eventName);
    }

    public static void setAutoTestLog(Context context, String eventName) {
        sInstance.onSetAutoTestLog(context, eventName);
    }
}
