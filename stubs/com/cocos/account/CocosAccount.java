// Stand-in for the Cocos account SDK's sign-in: answers with one fixed account.
package com.cocos.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CocosAccount {

    public interface SignInCallback {
        void onSignedIn(String openId, String token, String nickName, String avatarUrl);

        void onFailed(String message);
    }

    /** Answers on the main thread, as the SDK does after its sign-in screen. */
    public static void signIn(Activity activity, final SignInCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onSignedIn("cocos-account-1", "cocos-account-token", "Cocos Player", ""));
    }
}
