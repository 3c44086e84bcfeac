/*
 * Singleton holding the current LoginBean. It starts as an empty bean, is replaced by initCache
 * from GameDataStore, and is reset by clearUserInfo.
 */
package com.cocos.vs.core.bean.cache;

import android.text.TextUtils;

import com.cocos.vs.core.bean.LoginBean;

import app.util.GameDataStore;

/**
 * The signed-in user in memory: a copy of GameDataStore's, taken by initCache.
 */
public class UserInfoCache {

    private static final UserInfoCache INSTANCE = new UserInfoCache();

    private LoginBean userInfo = new LoginBean();

    public static UserInfoCache getInstance() {
        return INSTANCE;
    }

    public void initCache() {
        userInfo = GameDataStore.getUserInfo();
    }

    public void clearUserInfo() {
        // Reset to an empty bean rather than null, so a getUserInfo caller after sign-out gets a
        // bean with a null token.
        userInfo = new LoginBean();
    }

    /** A user is signed in once the server gave a token. */
    public boolean isHaveUserInfo() {
        // The null check covers initCache storing a null user from GameDataStore.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getAuthToken());
    }

    public LoginBean getUserInfo() {
        return userInfo;
    }
}
