/*
 * A fluent holder for the platform setup in which every setter returns this. build must be called
 * last, because it fills in the icon id from the application info.
 */
package com.cocos.vs.platform;

import app.core.AppHolder;

/**
 * The platform's setup, built once for CKGameSDK.init.
 */
public class CocosConfig {

    private String channelId;
    private String singleFeatureName;
    private int appIconResId;

    public CocosConfig setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public CocosConfig setSingleFeatureName(String singleFeatureName) {
        this.singleFeatureName = singleFeatureName;
        return this;
    }

    /** The app's icon stands for the platform (its notifications). */
    public CocosConfig build() {
        // AppHolder's context must already be set; the icon id is read once, here.
        appIconResId = AppHolder.getContext().getApplicationInfo().icon;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * This is 0 until build has run.
     */
    public int getAppIconResId() {
        return appIconResId;
    }
}
