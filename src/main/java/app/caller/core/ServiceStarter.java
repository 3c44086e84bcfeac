/*
 * Starts the app's services; CallerManager falls back to DefaultServiceStarter.
 */
package app.caller.core;

import android.content.Context;
import android.content.Intent;

public interface ServiceStarter {
    void startService(Context context);
    void startServiceWithIntent(Context context, Intent intent);
}
