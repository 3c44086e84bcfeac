/*
 * Tests GameDetailActivity opened from the user centre, and supplies saveStandInGames to the other
 * tests. The helper parses games.json into a GameListBean, stores it through GameDataStore and
 * rebuilds GameInfoCache, so game ids resolve to names. The test opens the page for the first
 * played game and waits for its three asynchronous loads. It then reopens the same intent with the
 * server stopped to see the network error text.
 */
package com.cocos.vs.game.module.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.MainLooperWait.await;

import android.widget.ListView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.game.bean.HomeInfoBean;
import com.cocos.vs.game.module.usercenter.UserCenterActivity;
import com.cocos.vs.game.module.usercenter.UserCenterActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.io.IOException;

import app.core.AppHolder;
import app.home.info.HomeInfoCache;
import app.util.GameDataStore;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** The stand-in server's game list, saved and cached as the home does. */
    public static void saveStandInGames() throws IOException {
        GameDataStore.saveGameList(AppHolder.getGson().fromJson(new FileReader("stubs/server/data/game/games.json"), GameListBean.class));
        // initCache must follow the save so the cache is built from the list just stored.
        GameInfoCache.getInstance().initCache();
    }

    /** A played game's page, from the user centre, lists its gifts, recommendations and contact; server down, the error. */
    @Test
    public void listsOrError() throws Exception {
        saveStandInGames();
        HomeInfoCache.saveHomeInfo(AppHolder.getGson().fromJson(new FileReader("stubs/server/data/game/home.json"), HomeInfoBean.class));
        UserCenterActivity centre = UserCenterActivityTest.open();
        ListView played = centre.findViewById(R.id.lv_user_games);
        // The adapter's view for position 0 is built without being attached, and its Play button
        // is clicked, which starts the detail activity from the centre.
        played.getAdapter().getView(0, null, played).findViewById(R.id.tv_open).performClick();
        GameDetailActivity game = Robolectric.buildActivity(GameDetailActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        // Gifts, recommendations and the contact text each arrive separately, so all three are
        // awaited before any assertion.
        await(() -> game.gifts.getAdapter() != null && game.recommended.getAdapter() != null && game.serviceContact.length() > 0);
        assertEquals("Ocean Match", game.gameName.getText().toString());
        assertEquals("Pearl pack (50 pearls): PEARL50", game.gifts.getAdapter().getItem(0));
        assertEquals(2, game.recommended.getAdapter().getCount());
        assertTrue(game.serviceContact.getText().toString().contains("games@example.org"));

        StandInServer.stop();
        // Reusing the first page's intent opens the same game while no server is listening.
        GameDetailActivity failed = Robolectric.buildActivity(GameDetailActivity.class, game.getIntent()).setup().get();
        await(() -> failed.error.length() > 0);
        assertEquals(failed.getString(R.string.vs_network_error), failed.error.getText().toString());
    }
}
