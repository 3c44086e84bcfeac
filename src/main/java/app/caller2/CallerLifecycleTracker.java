/*
 * Logs statistics events for caller-screen lifecycle callbacks, using the Application passed to
 * the constructor. Only the end-call screen shown and closed, the call window shown and the
 * permission screen shown produce events. The other callbacks log nothing.
 */
package app.caller2;

import android.app.Activity;
import android.app.Application;

import app.caller.core.ActivityListener;
import app.statistics.Statistics;

public class CallerLifecycleTracker implements ActivityListener {

    public final Application application;

    public CallerLifecycleTracker(Application application) {
        this.application = application;
    }

    @Override
    public void onEndCallScreenShown(Activity activity) {
        // Unlike the other callbacks here, this one goes through Statistics.logEvent rather than
        // logBasicEvent.
        Statistics.logEvent(application, "end_call_dialog_show");
    }

    @Override
    public void onEndCallScreenClosed(Activity activity) {
        // Close uses logBasicEvent, so show and close of the end-call screen take different
        // logging paths.
        Statistics.logBasicEvent(application, "end_call_dialog_close");
    }

    @Override
    public void onCallWindowHidden() {
        // do nothing
    }


    @Override
    public void onCallWindowShown() {
        Statistics.logBasicEvent(application, "caller_show");
    }
    @Override
    public void onPermissionScreenShown(Activity activity) {
        Statistics.logBasicEvent(application, "caller_permission_show");
    }

    @Override
    public void onPermissionScreenClosed(Activity activity) {
    }

    @Override
    public void onTestCallClosed(Activity activity) {
    }

    @Override
    public void onBlockManagerClosed(Activity activity) {
    }

    @Override
    public void onBlockManagerShown(Activity activity) {
    }

    @Override
    public void onTestCallShown(Activity activity) {
    }


}
