/*
 * Tests GameFragment's home screen and two of its grid widgets against a local StandInServer and
 * the JSON fixtures under stubs/server/data/game. Each test adds a new GameFragment to a bare
 * FragmentActivity, waits for its asynchronous load, and reads its views by flattening their text
 * into a "|"-separated string. The server-down cases depend on the home saved by an earlier
 * successful load in the same test. The @After step stops the server, clears the refusal property
 * and resets the click debounce timestamp, so no state leaks into the next test.
 */
package com.cocos.vs.game.module.game;

import static server.MainLooperWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameModuleBean;
import com.cocos.vs.core.bean.RefreshHomeNumBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.game.bean.HomeInfoBean;
import com.cocos.vs.game.module.game.widget.CPItem;
import com.cocos.vs.game.module.game.widget.EightAdapter;
import com.cocos.vs.game.module.gamedetail.GameDetailActivityTest;
import com.cocos.vs.game.module.gamelist.GameListActivity;


import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.config.AssetConfig;
import app.core.AppHolder;
import app.home.info.HomeInfoCache;
import app.net.api.ApiManager;
import app.util.DeviceUtils;
import sdk.common.base.core.manager.count.HomeNumManager;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    @After
    public void stopServer() {
        StandInServer.stop();
        System.clearProperty("standin.refuse");
        DeviceUtils.lastClickTime = 0; // a tap in one test is no double tap in the next
    }

    /**
     * Starts at 0, so the first start binds any free port. Every later start, including one after
     * a stop, rebinds that same port, keeping the configured URL valid.
     */
    private static int port;

    /** The same port on a restart; ApiManager keeps its first base URL, so it is made anew. */
    private static void serve() throws Exception {
        ApiManager.service = null;
        port = StandInServer.start(port);
        AssetConfig.config.setProperty("server_url", "http://127.0.0.1:" + port + "/");
    }

    /** The module rows as the home lays them out: each spans the list, its games' names and Play buttons shown. */
    private static String rows(GameFragment fragment) {
        // Idling first runs the layout and binding posted to the main looper, so child counts and
        // widths are current.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < fragment.gameModuleList.getChildCount(); i++) {
            View row = fragment.gameModuleList.getChildAt(i);
            // Each row must be laid out as wide as the list itself, not wrapped to its content.
            assertEquals(fragment.gameModuleList.getWidth(), row.getWidth());
            for (int id : new int[] {R.id.tv_name, R.id.tv_open}) {
                // A row without a name or Play view passes. Where the view exists, it must have
                // been laid out with a non-zero width.
                assertTrue(row.findViewById(id) == null || row.findViewById(id).getWidth() > 0);
            }
            // Row text is collected here as well, so the caller can search row contents alongside
            // the page text.
            all.append(text(row));
        }
        return all.toString();
    }

    private static GameFragment home() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameFragment fragment = GameFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its views exist when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Walks the tree depth first: each TextView, including subclasses such as Button, adds its
     * text followed by '|'; each ViewGroup adds its children's text in order; any other view adds
     * nothing. Example: a row holding a name and a count gives "Ocean Match|120 playing|", and an
     * empty TextView gives a bare "|".
     */
    private static String text(View root) {
        StringBuilder all = new StringBuilder();
        if (root instanceof TextView) {
            all.append(((TextView) root).getText()).append('|');
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                all.append(text(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The server's home, online counts; server down: the cached home, else the error page and its retry; list refused: the error page. */
    @Test
    public void homeShowsServerDataCacheAndRetry() throws Exception {
        serve();
        GameFragment fresh = home();
        await(() -> fresh.homeLoaded && fresh.moduleAdapter != null);
        // The server's home gives three banner pages and four module rows.
        assertEquals(3, fresh.banner.getViewPager().getAdapter().getCount());
        assertEquals(4, fresh.moduleAdapter.getItemCount());
        // Online counts arrive after the home itself, so the test waits for the count text that
        // follows the game name.
        await(() -> text(fresh.rootView).contains("Ocean Match|120 playing|"));
        String page = text(fresh.rootView) + rows(fresh);
        assertTrue(page, page.contains("Sunset Golf|") && page.contains("Often played|") && page.contains("Puzzles|")
                && page.contains("NOW TRENDING|") && page.contains("JUST FOR FUN|") && page.contains("Classics|") && page.contains("Leaf Runner|Run through the forest|"));

        // With the server stopped, the new fragment can only show the home saved by the first
        // load. A hidden error layout and four modules show it used that saved copy.
        StandInServer.stop();
        GameFragment cached = home();
        await(() -> cached.homeLoaded);
        assertEquals(View.GONE, cached.netErrorLayout.getVisibility());
        assertEquals(4, cached.moduleAdapter.getItemCount());

        // Clearing the saved home under its preference key leaves nothing to fall back on, so the
        // next fragment shows the error layout.
        app.util.PrefsStore.put(fresh.getContext(), "home_info_bean", "");
        GameFragment failed = home();
        await(() -> failed.netErrorLayout.getVisibility() == View.VISIBLE);
        // The server is restarted on the same port, so the retry reaches the URL the rebuilt
        // service uses.
        serve();
        System.setProperty("standin.refuse", "gameList");
        // With the game list refused, this retry ends with the loading layout hidden. The refusal
        // is then cleared and a second tap must load the home and hide the error layout.
        failed.netErrorLayout.performClick();
        await(() -> failed.loadingLayout.getVisibility() == View.GONE);
        System.clearProperty("standin.refuse");
        failed.netErrorLayout.performClick();
        await(() -> failed.homeLoaded && failed.netErrorLayout.getVisibility() == View.GONE);
    }

    /** The server's banners after a cached home without any; taps that launch no game leave no overlay. */
    @Test
    public void bannersAfterNoneAndTapsWithoutGame() throws Exception {
        serve();
        GameDetailActivityTest.saveStandInGames();
        // The saved home is the fixture with its banner list emptied, so any banner pages shown
        // must come from the server's answer.
        HomeInfoBean cached = AppHolder.getGson().fromJson(new FileReader("stubs/server/data/game/home.json"), HomeInfoBean.class);
        cached.getBannerList().clear();
        HomeInfoCache.saveHomeInfo(cached);
        GameFragment fragment = home();
        // The test waits for the banner adapter to be set, then checks the banner itself is
        // visible.
        await(() -> fragment.banner.getViewPager().getAdapter() != null);
        assertEquals(View.VISIBLE, fragment.banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Resetting the debounce timestamp within the test keeps this tap from counting as a
        // double tap of an earlier click.
        DeviceUtils.lastClickTime = 0;
        fragment.banner.getViewPager().getChildAt(1).performClick(); // b3: its game 199 is not in the list
        // The tap starts a sign-in first, so the test waits for it before checking that no loading
        // overlay was left behind for the missing game.
        await(() -> UserInfoCache.getInstance().isHaveUserInfo());
        assertEquals(View.GONE, fragment.loadingLayout.getVisibility());
        DeviceUtils.lastClickTime = 0;
        // The listener is called directly with the same missing id, covering that path without
        // going through a banner view.
        fragment.moduleClickListener.onBannerClick(199);
        assertEquals(View.GONE, fragment.loadingLayout.getVisibility());
    }

    /** A grid page or cell bound again shows its new games and their counts only; a removed one is let go. */
    @Test
    public void reboundCellsShowTheirOwnGames() throws Exception {
        GameDetailActivityTest.saveStandInGames();
        List<GameModuleBean> modules = AppHolder.getGson().fromJson(new FileReader("stubs/server/data/game/home.json"), HomeInfoBean.class).getConfigGameModuleList();
        // An empty count map means no online counts exist while the widgets are first bound.
        HomeNumManager.getInstance().setGameNumMap(new HashMap<>());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        activity.setContentView(screen);
        CPItem page = new CPItem(activity);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 2));
        EightAdapter cells = new EightAdapter(R.layout.vs_game_item_eight, modules.get(1).getGameList()); // 102, 103, 199 (not in the list)
        grid.setAdapter(cells);
        screen.addView(page);
        screen.addView(grid);
        // The page is bound to module two's games, then bound again to three of module one's, as a
        // reused view would be.
        page.setData(modules.get(1).getGameList(), null, "m2", "2", "1");
        shadowOf(Looper.getMainLooper()).idle();
        page.setData(modules.get(0).getGameList().subList(0, 3), null, "m1", "1", "1"); // 101, 104, 105
        cells.setNewData(modules.get(0).getGameList());
        shadowOf(Looper.getMainLooper()).idle();
        HomeNumManager.getInstance().setGameNumMap(Collections.singletonMap(21, AppHolder.getGson().fromJson(
                "{\"moduleGameId\":21,\"onlineCount\":300}", RefreshHomeNumBean.GameList.class))); // 102 as first in the grid
        // Each name is followed by an empty count TextView, hence the double bars, and none of
        // module two's games remain.
        assertEquals("Ocean Match||Plum Puzzle||Tide Chess||", text(page));
        // The count 300 belongs to a game that setNewData replaced in the grid, so it must not
        // appear in any cell.
        assertFalse(text(grid), text(grid).contains("300"));

        // Once the page is out of the window, a later count update for id 11 must not reach its
        // text.
        screen.removeView(page);
        HomeNumManager.getInstance().setGameNumMap(Collections.singletonMap(11, AppHolder.getGson().fromJson(
                "{\"moduleGameId\":11,\"onlineCount\":5}", RefreshHomeNumBean.GameList.class)));
        assertFalse(text(page).contains("5 playing"));
    }

    /** A tap on a game logs the guest in and starts the runtime with that game. */
    @Test
    public void gameTapLogsInAndLaunches() throws Exception {
        serve();
        GameFragment fragment = home();
        await(() -> fragment.moduleAdapter != null);
        ((android.view.ViewGroup) fragment.oftenGameView.findViewById(R.id.ll_often_games)).getChildAt(0).performClick();
        await(() -> shadowOf(fragment.getActivity()).peekNextStartedActivity() != null);
        Intent game = shadowOf(fragment.getActivity()).getNextStartedActivity();
        // The runtime is Cocos2dxActivity, given the game's int id and its name as extras.
        assertEquals(Cocos2dxActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(101, game.getIntExtra("game_id", 0));
        assertEquals("Ocean Match", game.getStringExtra("game_name"));
    }

    /** A module's "more" opens the game list with all its games. */
    @Test
    public void moreOpensGameList() throws Exception {
        serve();
        GameFragment fragment = home();
        await(() -> fragment.moduleAdapter != null);
        // The first module row's more view starts GameListActivity. Building that activity from
        // the captured intent should show four games.
        fragment.gameModuleList.getChildAt(0).findViewById(R.id.tv_more).performClick();
        Intent more = shadowOf(fragment.getActivity()).getNextStartedActivity();
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class, more).setup().get();
        ListView games = list.findViewById(R.id.lv_game_list);
        assertEquals(4, games.getAdapter().getCount());
    }
}
