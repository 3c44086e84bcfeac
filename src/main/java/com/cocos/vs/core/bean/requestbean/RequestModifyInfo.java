/*
 * Pairs the caller's token and user id with the new nick name and photo URL; each field is only
 * written through its setter, and none is read here.
 */
package com.cocos.vs.core.bean.requestbean;

/**
 * A profile update: name and photo of the signed-in user.
 */
public class RequestModifyInfo {

    private String authToken;
    private int userId;
    private String nickName;
    private String photoUrl;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
