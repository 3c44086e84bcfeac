/*
 * Signed-in user record: id, auth token, profile name and photo, a registration flag and a list of
 * battle URLs. Only the fields the client may change have setters.
 */
package com.cocos.vs.core.bean;

import java.util.List;

/**
 * The platform user the server's login answers with; kept as JSON by GameDataStore.
 */
public class LoginBean {

    private int userId;
    /**
     * UserInfoCache treats a non-empty token as the test for being signed in.
     */
    private String authToken;
    private String nickName;
    private String photoUrl;
    /** 1 when this login created the user. */
    private int isRegister;
    private List<String> battleUrlList;

    public int getUserId() {
        return userId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public void setBattleUrlList(List<String> battleUrlList) {
        this.battleUrlList = battleUrlList;
    }
}
