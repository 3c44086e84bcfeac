/*
 * Singleton over values supplied by the host. Pay source and device id live only in this instance
 * and are lost with the process. Channel and advertising id are written straight to GameDataStore
 * and read back from it.
 */
package com.cocos.vs.core.bean.cache;

import app.util.GameDataStore;

/**
 * What the host handed the platform: channel, pay source, advertising id and device id. Channel and
 * advertising id are kept in GameDataStore too.
 */
public class HostInfoCache {

    private static final HostInfoCache INSTANCE = new HostInfoCache();

    private String paySourceType;
    private String deviceId;

    public static HostInfoCache getInstance() {
        return INSTANCE;
    }

    public void setPaySourceType(String paySourceType) {
        this.paySourceType = paySourceType;
    }

    public void setChannelId(String channelId) {
        GameDataStore.saveChannelId(channelId);
    }

    public String getChannelId() {
        // Read from the store on every call, so a value saved in an earlier process is still
        // returned.
        return GameDataStore.getChannelId();
    }

    public void setAdId(String adId) {
        GameDataStore.saveAdId(adId);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
