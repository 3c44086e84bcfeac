/*
 * Implements the app-holder init callback with an empty body, so it does nothing.
 */
package com.cocos.vs;

import android.content.Context;

import sdk.platform.app.core.AppHolderCallback;

public class MainActivityNoOpCallback implements AppHolderCallback {
    @Override
    public void onInit(Context applicationContext) {
    }
}
