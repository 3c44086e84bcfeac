/*
 * Callback handed the application context when it is initialised.
 */
package sdk.platform.app.core;

import android.content.Context;

/**
 * Told when the application context is set up.
 */
public interface AppHolderCallback {
    void onInit(Context applicationContext);
}
