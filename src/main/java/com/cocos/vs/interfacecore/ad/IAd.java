/*
 * Lets an ad SDK be started with the Activity that hosts its ads.
 */
package com.cocos.vs.interfacecore.ad;

import android.app.Activity;

/**
 * An ad SDK, started by the screen that shows ads.
 */
public interface IAd {
    void init(Activity activity);
}
