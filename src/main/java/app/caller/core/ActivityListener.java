package app.caller.core;

import android.app.Activity;

/**
 * Optional lifecycle hook. CallerFacade forwards each activity and app foreground/background event
 * here, and drops them when none is set.
 */
public interface ActivityListener {
    void onActivityCreated(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivitySaveInstanceState(Activity activity);

    void onActivitySaved(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);

    void onAppBackground();

    void onAppForeground();
}
