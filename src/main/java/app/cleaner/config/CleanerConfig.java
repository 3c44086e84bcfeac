/*
 * An abstract settings facade for the junk-cleaning, flow, security-scan, caller and news-push
 * switches, exposed as one eagerly created CleanerConfigImpl singleton through InstanceHolder.
 * attach must run before the other calls, because it stores the application context that
 * implementations read.
 */
package app.cleaner.config;

import android.annotation.SuppressLint;
import android.content.Context;

public abstract class CleanerConfig {
    public Context context;

    public static CleanerConfig getInstance() {
        return InstanceHolder.getInstance();
    }

    public void attach(Context c) {
        // Only the application context is kept, so the static singleton does not hold on to an
        // Activity.
        context = c.getApplicationContext();
    }

    public abstract void setCleanJunkEnabled(boolean enabled);

    public abstract boolean isCleanJunkEnabled();

    public abstract void setJunkDetected(boolean detected);

    public abstract boolean isJunkDetected();

    public abstract void setFlowEnabled(boolean enabled);

    public abstract boolean isFlowEnabled();

    public abstract void setSecurityScanEnabled(boolean enabled);

    public abstract boolean isSecurityScanEnabled();

    public abstract void setCallerEnabled(boolean enabled);

    public abstract boolean isCallerEnabled();

    public abstract void setAutoNewsPushEnabled(boolean enabled);

    public abstract boolean isAutoNewsPushEnabled();

    public abstract boolean isAssistantReset();

    public abstract void resetAll();

    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final CleanerConfig instance = new CleanerConfigImpl();

        public static CleanerConfig getInstance() {
            return instance;
        }
    }
}
