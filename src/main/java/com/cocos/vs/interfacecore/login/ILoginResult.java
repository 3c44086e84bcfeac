/*
 * Reports a login's outcome: the identity on success, a message on failure.
 */
package com.cocos.vs.interfacecore.login;

public interface ILoginResult {
    void onLoginSucceeded(String openId, String authToken, String nickName, String logo);

    void onLoginFailed(String errMsg);
}
