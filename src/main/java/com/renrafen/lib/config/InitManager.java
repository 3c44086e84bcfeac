/*
 * One-time setup guarded by a synchronized flag. The first init takes the application context from
 * GlobalConfig and registers a GlobalLogReceiver for ACTION_INNER_LOG; later calls return at once.
 */
package com.renrafen.lib.config;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Starts the libraries once GlobalConfig knows the application context: listens for the inner-log
 * switch broadcast (GlobalLogReceiver).
 */
public final class InitManager {

    private static final String ACTION_INNER_LOG = "this.is.inner.log.INNER_ACTION";
    private static final InitManager INSTANCE = new InitManager();

    private boolean initialized;

    public static InitManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        // Set before registering, so even if registration throws, later calls do nothing.
        initialized = true;
        // Precondition: GlobalConfig must already hold the application context when init is first
        // called.
        Context context = GlobalConfig.getInstance().getGlobalContext();
        IntentFilter filter = new IntentFilter(ACTION_INNER_LOG);
        // The export flag exists only from TIRAMISU; older versions take the two-argument call.
        // RECEIVER_EXPORTED lets the switch broadcast come from outside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new GlobalLogReceiver(), filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(new GlobalLogReceiver(), filter);
        }
    }
}
