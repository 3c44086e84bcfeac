package app.caller.core;

import android.app.Activity;

/**
 * Optional hook for the caller screens and call window being shown and closed. CallerFacade
 * forwards each event here, and drops them when none is set.
 */
public interface ActivityListener {
    void onPermissionScreenShown(Activity activity);

    void onEndCallScreenClosed(Activity activity);

    void onBlockManagerClosed(Activity activity);

    void onTestCallClosed(Activity activity);

    void onTestCallShown(Activity activity);

    void onBlockManagerShown(Activity activity);

    void onPermissionScreenClosed(Activity activity);

    void onEndCallScreenShown(Activity activity);

    void onCallWindowHidden();

    void onCallWindowShown();
}
