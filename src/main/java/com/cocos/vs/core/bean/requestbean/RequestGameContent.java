/*
 * Holds the token, user id and game id shared by the gift-list, recommend-list and service-contact
 * requests that extend it; the fields are only written here.
 */
package com.cocos.vs.core.bean.requestbean;

/**
 * A request about one game, for the signed-in user.
 */
public class RequestGameContent {

    private String authToken;
    private int userId;
    private int gameId;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }
}
