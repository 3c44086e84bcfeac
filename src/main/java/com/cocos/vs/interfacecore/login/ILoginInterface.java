/*
 * setLoginResult returns the instance, so setLoginResult(result).login(activity) can be chained in
 * one statement.
 */
package com.cocos.vs.interfacecore.login;

import android.app.Activity;

/**
 * A channel's sign-in: login() signs in and answers the ILoginResult set before.
 */
public interface ILoginInterface {
    ILoginInterface setLoginResult(ILoginResult result);

    void login(Activity activity);
}
