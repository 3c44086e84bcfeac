/*
 * Carries the device's id and type together with the channel's open id, auth token and nick name
 * for a login call. Each field is only written through its setter, and nothing in this class reads
 * them back.
 */
package com.cocos.vs.core.bean.requestbean;

/**
 * Login with the channel's (or the host's, or the guest's) open id and token.
 */
public class RequestLogin {

    private String deviceId;
    private String deviceType;
    private String channelOpenId;
    private String channelAuthToken;
    private String channelNickName;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setChannelOpenId(String channelOpenId) {
        this.channelOpenId = channelOpenId;
    }

    public void setChannelAuthToken(String channelAuthToken) {
        this.channelAuthToken = channelAuthToken;
    }

    public void setChannelNickName(String channelNickName) {
        this.channelNickName = channelNickName;
    }
}
