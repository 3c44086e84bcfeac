/*
 * Carries the caller's token and user id for the home request; both are only written here.
 */
package com.cocos.vs.game.bean.requestbean;

/**
 * The home-info request of a signed-in user.
 */
public class RequestHome {

    private String authToken;
    private int userId;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
