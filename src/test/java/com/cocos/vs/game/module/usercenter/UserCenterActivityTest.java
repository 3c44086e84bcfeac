/*
 * Tests UserCenterActivity against a local StandInServer. open() signs in through LoginManager,
 * then follows GameNavigator to the centre, and GameDetailActivityTest reuses it for the same
 * path. A name edit is checked both in the view and on the server, by calling the login API
 * directly and reading the nickname it returns. Setting the standin.refuse system property to a
 * request name gives the refused case, and the @After step clears it.
 */
package com.cocos.vs.game.module.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.MainLooperWait.await;

import android.app.Activity;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestLogin;
import com.cocos.vs.core.net.CoreNetWork;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.config.AssetConfig;
import app.net.rx.ResponseTransformer;
import app.vs.sdk.core.util.GameNavigator;
import sdk.platform.app.LoginManager;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    @After
    public void stopServer() {
        StandInServer.stop();
        System.clearProperty("standin.refuse");
    }

    /** Signed in on the stand-in as open id u6 (made as "Ann"), the user centre from GameNavigator. */
    public static UserCenterActivity open() throws Exception {
        AssetConfig.config.setProperty("server_url", "http://127.0.0.1:" + StandInServer.start(0) + "/");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the cached user first means the await below passes only after this login has
        // stored a new one.
        UserInfoCache.getInstance().clearUserInfo();
        LoginManager.getInstance().login(host, "u6", "t6", "", "Ann", "", "", "", "", "d6");
        await(() -> UserInfoCache.getInstance().isHaveUserInfo());
        GameNavigator.openUserCenter(host);
        return Robolectric.buildActivity(UserCenterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The name the server's login now answers for u6. */
    private static String serverName() {
        RequestLogin login = new RequestLogin();
        login.setChannelOpenId("u6");
        login.setChannelAuthToken("t6");
        RequestBean<RequestLogin> request = new RequestBean<>();
        request.setService(CoreNetWork.LOGIN);
        request.setDataContent(login);
        // Builds the same login request the app sends, maps the reply through ResponseTransformer
        // to a LoginBean, and blocks the calling thread until the first result arrives.
        return CoreNetWork.getCoreApi().login(request).map(new ResponseTransformer<>(LoginBean.class)).blockingFirst().getNickName();
    }

    /** The user centre shows the name; the profile edit is shown and the server then answers it; a refused edit is put back. */
    @Test
    public void showsAndUpdatesProfile() throws Exception {
        UserCenterActivity centre = open();
        assertEquals("Ann", centre.name.getText().toString());
        centre.nameEdit.setText("Bob");
        centre.findViewById(R.id.tv_save).performClick();
        // The new name shows at once, before the server has answered; the await then polls the
        // server until it reports the same name.
        assertEquals("Bob", centre.name.getText().toString());
        await(() -> "Bob".equals(serverName()));

        System.setProperty("standin.refuse", "modifyUserInfo");
        centre.nameEdit.setText("Cid");
        centre.findViewById(R.id.tv_save).performClick();
        // After the refused edit, the cached user's name returns to the previous value, and a
        // toast reading "refused" is the last one shown.
        await(() -> "Bob".equals(UserInfoCache.getInstance().getUserInfo().getNickName()));
        assertEquals("refused", ShadowToast.getTextOfLatestToast());
    }
}
