package app.caller2;

import android.app.Activity;
import android.app.Application;

import app.caller.core.ActivityListener;
import app.statistics.Statistics;

/**
 * Sends one fixed Statistics event for each lifecycle callback. Callbacks with empty bodies log
 * nothing.
 */
public class CallerLifecycleTracker implements ActivityListener {

    public final Application application;

    public CallerLifecycleTracker(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // This callback uses Statistics.logEvent, while the others use logBasicEvent.
        Statistics.logEvent(application, "end_call_dialog_show");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Statistics.logBasicEvent(application, "end_call_dialog_close");
    }

    @Override
    public void onAppBackground() {
        // do nothing
    }


    @Override
    public void onAppForeground() {
        Statistics.logBasicEvent(application, "caller_show");
    }
    @Override
    public void onActivityCreated(Activity activity) {
        Statistics.logBasicEvent(application, "caller_permission_show");
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaved(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity) {
    }


}
