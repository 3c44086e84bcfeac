/*
 * Implements the cleaner settings by sending each switch to its own store. The junk-clean,
 * junk-detected, security-scan and assistant-reset flags live in a private "_sp_assistant"
 * preferences file through ConfigPreferences. The flow, caller and news-push switches are
 * delegated to FlowManager, CallerSwitch and NewsPushManager. attach creates the preferences
 * wrapper, so every prefs-backed method needs attach to have run first. resetAll clears the
 * assistant flag and then turns every switch off.
 */
package app.cleaner.config;

import android.content.Context;

import com.renrafen.lib.flow.FlowManager;
import com.renrafen.lib.systemcleaner.module.memory.impl.AbsConfigSharedPreference;
import com.renrafen.newslib.NewsPushManager;

import app.setting.CallerSwitch;

public class CleanerConfigImpl extends CleanerConfig {
    public ConfigPreferences prefs;

    @Override
    public void attach(final Context c) {
        super.attach(c);
        // Until this line runs, prefs is null and the prefs-backed methods throw
        // NullPointerException. ConfigPreferences receives the Context as passed, not the
        // application context stored by super.attach.
        prefs = new ConfigPreferences(c);
    }

    @Override
    public void setCleanJunkEnabled(boolean enable) {
        prefs.setCleanJunkEnabled(enable);
    }

    @Override
    public boolean isCleanJunkEnabled() {
        return prefs.isCleanJunkEnabled();
    }

    @Override
    public void setJunkDetected(boolean detected) {
        prefs.setJunkDetected(detected);
    }

    @Override
    public boolean isJunkDetected() {
        return prefs.isJunkDetected();
    }

    @Override
    public void setFlowEnabled(boolean enabled) {
        // No local flag is kept; isFlowEnabled asks FlowManager directly.
        if (enabled) {
            FlowManager.getInstance().open();
        } else {
            FlowManager.getInstance().close();
        }
    }

    @Override
    public boolean isFlowEnabled() {
        return FlowManager.getInstance().isOpen();
    }

    @Override
    public void setSecurityScanEnabled(boolean enable) {
        prefs.setSecurityScanEnabled(enable);
    }

    @Override
    public boolean isSecurityScanEnabled() {
        return prefs.isSecurityScanEnabled();
    }

    @Override
    public void setCallerEnabled(boolean enable) {
        // Uses the application context saved by attach.
        CallerSwitch.setEnabled(context, enable);
    }

    @Override
    public boolean isCallerEnabled() {
        return CallerSwitch.isEnabled(context);
    }

    @Override
    public void setAutoNewsPushEnabled(boolean enable) {
        if (enable) {
            NewsPushManager.getInstance().openAutoNewsPush(context);
        } else {
            NewsPushManager.getInstance().closeAutoNewsPush(context);
        }
    }

    @Override
    public boolean isAutoNewsPushEnabled() {
        return NewsPushManager.getInstance().isOpenAutoNewsPush(context);
    }

    @Override
    public void resetAll() {
        // Writes false to assistant_reset, whose default is true, so isAssistantReset turns false
        // after the first reset. The switches are then turned off one by one, each through its own
        // store.
        prefs.resetAssistant();
        setAutoNewsPushEnabled(false);
        setSecurityScanEnabled(false);
        setCleanJunkEnabled(false);
        setFlowEnabled(false);
        setJunkDetected(false);
        setCallerEnabled(false);
    }

    @Override
    public boolean isAssistantReset() {
        return prefs.isAssistantReset();
    }

    public static class ConfigPreferences extends AbsConfigSharedPreference {
        private static final String PREF_KEY_CLEAN_JUNK = "clean_junk_for_uninstalled_apps";
        private static final String PREF_KEY_SCAN_SECURITY = "security_scan_for_new_apps";
        private static final String PREF_KEY_RESET = "assistant_reset";
        private static final String PREF_KEY_JUNK_DETECTED = "junk_detected";

        public Context context;

        public ConfigPreferences(final Context c) {
            super(c);
            context = c;
        }

        public void setCleanJunkEnabled(final boolean enabled) {
            putBoolean(context, PREF_KEY_CLEAN_JUNK, enabled);
        }

        public boolean isCleanJunkEnabled() {
            // Defaults to on until a value is stored; security scan and junk detected also default
            // to true.
            return getBoolean(context, PREF_KEY_CLEAN_JUNK, true);
        }

        public void setSecurityScanEnabled(final boolean enabled) {
            putBoolean(context, PREF_KEY_SCAN_SECURITY, enabled);
        }

        public boolean isSecurityScanEnabled() {
            return getBoolean(context, PREF_KEY_SCAN_SECURITY, true);
        }

        public void resetAssistant() {
            putBoolean(context, PREF_KEY_RESET, false);
        }

        public boolean isAssistantReset() {
            // Reads true until resetAssistant has stored false; nothing in this class writes true
            // back.
            return getBoolean(context, PREF_KEY_RESET, true);
        }

        public void setJunkDetected(final boolean detected) {
            putBoolean(context, PREF_KEY_JUNK_DETECTED, detected);
        }

        public boolean isJunkDetected() {
            return getBoolean(context, PREF_KEY_JUNK_DETECTED, true);
        }

        /**
         * The file name and mode are reported to the AbsConfigSharedPreference base through the
         * two overrides below.
         */
        private static final String SP_NAME = "_sp_assistant";
        private static final int SP_MODE = Context.MODE_PRIVATE;

        @Override
        public String getPreferenceName(Context context) {
            return SP_NAME;
        }

        @Override
        public int getPreferenceMode(Context context) {
            return SP_MODE;
        }
    }
}
