/*
 * Exercises MainActivity's entry flow against a local HTTP server started by StandInServer. With
 * phone-state permission granted, it signs in a guest, logs the open event and adds the home
 * fragment. With the host's openId, token and name in the entry intent, it signs in that user
 * instead and starts the requested game. With the permission denied, the permission helper's
 * refusal shows a toast and finishes the activity. The server is stopped after the test.
 */
package com.cocos.vs;

import static server.MainLooperWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.cocos.vs.base.ui.BaseFragment;
import com.cocos.vs.core.base.ui.BaseMVPActivity;
import com.cocos.vs.core.bean.LoginBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.game.module.gamedetail.GameDetailActivityTest;
import com.renrafen.cocos.CocosActivityTest;



import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.config.AssetConfig;
import app.vs.sdk.core.util.GameNavigator;
import app.core.ModuleProviders;
import app.util.GameDataStore;
import lib.permission.core.PermissionHelperActivity;
import sdk.platform.app.MainPresenter;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Guest sign-in, the open event and the home; then the host's user; then a denial. */
    @Test
    public void entrySignsInAndShowsHome() throws Exception {
        // start(0) binds any free port and returns it, and the server_url property points the
        // app's requests at that port.
        AssetConfig.config.setProperty("server_url", "http://127.0.0.1:" + StandInServer.start(0) + "/");
        // A plain BaseFragment is registered under the home key, so the activity has a fragment to
        // add under that tag, and the test can find the home by tag.
        ModuleProviders.FragmentProviders.instance.register(MainPresenter.HOME_PROVIDER, BaseFragment::new);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent entry = CocosActivityTest.openGames();

        MainActivity guest = Robolectric.buildActivity(MainActivity.class, entry).setup().get();
        // Sign-in is asynchronous, so the test waits for the home fragment to appear under its tag
        // before reading the stored user.
        await(() -> guest.getSupportFragmentManager().findFragmentByTag(MainPresenter.HOME_PROVIDER) != null);
        LoginBean guestUser = GameDataStore.getUserInfo();
        assertTrue(UserInfoCache.getInstance().isHaveUserInfo());
        // The guest's nickname is built from its own user id, so the expected name is formed from
        // the stored id.
        assertEquals("Guest " + guestUser.getUserId(), guestUser.getNickName());
        // The event is checked against the captured log lines for that tag, matching the exact
        // message including its source map.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("onEvent cocosplay_open {source=open_platform}")));

        // The host's user, with the game the entry was opened for.
        GameDetailActivityTest.saveStandInGames();
        // The same Intent object is reused, so these extras stay on it for the denial case below;
        // only the game id is removed afterwards.
        entry.putExtra("openId", "cp-7").putExtra("token", "cp-token").putExtra("userName", "Ann").putExtra("cocosgame_game_id", "101");
        MainActivity host = Robolectric.buildActivity(MainActivity.class, entry).setup().get();
        await(() -> host.getSupportFragmentManager().findFragmentByTag(MainPresenter.HOME_PROVIDER) != null);
        // The started activity must carry 101 as an int extra, although the entry passed the id as
        // the string "101".
        assertEquals(101, shadowOf(host).getNextStartedActivity().getIntExtra(GameNavigator.EXTRA_GAME_ID, 0));
        entry.removeExtra("cocosgame_game_id");
        assertEquals("Ann", GameDataStore.getUserInfo().getNickName());
        // A different user id shows the host sign-in replaced the guest user rather than renaming
        // it.
        assertNotEquals(guestUser.getUserId(), GameDataStore.getUserInfo().getUserId());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity denied = Robolectric.buildActivity(MainActivity.class, entry).setup().get();
        // The denied activity starts the permission helper. Building the helper from that intent
        // and passing -1, PackageManager.PERMISSION_DENIED, plays the part of the user refusing.
        PermissionHelperActivity helper = Robolectric.buildActivity(PermissionHelperActivity.class, shadowOf(denied).getNextStartedActivity()).setup().get();
        helper.onRequestPermissionsResult(1, BaseMVPActivity.PERMISSIONS, new int[]{-1});
        // Idling the main looper runs the posted denial handling before the toast and finishing
        // state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(denied.getString(com.cocos.lib.R.string.no_have_power), ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
    }
}
