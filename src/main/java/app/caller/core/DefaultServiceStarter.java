/*
 * Default ServiceStarter that hands both calls to ForegroundService; CallerManager.init skips its
 * startService, so that path runs only when something else calls it.
 */
package app.caller.core;

import android.content.Context;
import android.content.Intent;

import com.renrafen.caller.core.initializa.ForegroundService;

public class DefaultServiceStarter implements ServiceStarter {
    @Override
    public void startService(Context context) {
        ForegroundService.launch(context);
    }

    @Override
    public void startServiceWithIntent(Context context, Intent intent) {
        ForegroundService.forwardIntent(context, intent);
    }
}
