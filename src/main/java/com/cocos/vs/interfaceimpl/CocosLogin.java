/*
 * Signs the user in through CocosAccount and passes the outcome to the ILoginResult given
 * beforehand. setLoginResult returns this, so it can be chained straight into login(activity).
 */
package com.cocos.vs.interfaceimpl;

import android.app.Activity;

import com.cocos.account.CocosAccount;
import com.cocos.vs.interfacecore.login.ILoginInterface;
import com.cocos.vs.interfacecore.login.ILoginResult;

/**
 * Sign-in with the Cocos account (LoginType.LOGIN_COCOS).
 */
public class CocosLogin implements ILoginInterface {

    private ILoginResult result;

    @Override
    public ILoginInterface setLoginResult(ILoginResult result) {
        this.result = result;
        return this;
    }

    @Override
    public void login(Activity activity) {
        // The listener is captured when login starts, so a later setLoginResult does not redirect
        // the answer of a sign-in that is already running.
        final ILoginResult answer = result;
        CocosAccount.signIn(activity, new CocosAccount.SignInCallback() {
            @Override
            public void onSignedIn(String openId, String token, String nickName, String avatarUrl) {
                answer.onLoginSucceeded(openId, token, nickName, avatarUrl);
            }

            @Override
            public void onFailed(String message) {
                answer.onLoginFailed(message);
            }
        });
    }
}
