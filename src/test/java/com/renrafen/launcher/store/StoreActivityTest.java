/*
 * Runs the store's "keyboards" fragment against StandInServer on localhost to check paging, the
 * file cache, the retry view and the click that opens the market. AssetConfig's server_url points
 * the store at the server's port, and each open() builds a fresh StoreActivity and finds the
 * fragment by its tag. The steps must run in this order: the cache written by the first pass feeds
 * the second, and deleting it forces the third onto the retry path. @After stops the server even
 * when an assertion fails.
 */
package com.renrafen.launcher.store;

import static server.MainLooperWait.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.config.AssetConfig;
import app.store.KeyboardStoreFragment;

import com.renrafen.launcher.lib.R;
import com.renrafen.launcher.lib.store.model.entity.StoreItem;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    private static KeyboardStoreFragment open() {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        return (KeyboardStoreFragment) activity.getSupportFragmentManager().findFragmentByTag("keyboards");
    }

    @Test
    public void keyboardsPagedThenCachedThenRetriedAndOpened() throws Exception {
        // start(0) takes a free port and returns it; the same port is reused for the restart below
        // so the configured URL still matches.
        int port = StandInServer.start(0);
        AssetConfig.config.setProperty("server_url", "http://127.0.0.1:" + port + "/");
        KeyboardStoreFragment store = open();
        // The first page holds 12 items; scrolling to position 12 asks for page two.
        await(() -> store.adapter.getData().size() == 12);
        store.recyclerView.scrollToPosition(12);
        // page 2 holds 8 keyboards, one tagged "40"
        await(() -> store.adapter.getData().size() == 19);
        // The cache under key 103 must hold only the first page's 12 items, not the 19 on screen.
        await(() -> StoreItem.readItemsFromFileCache(store.context, 103).size() == 12);

        // With the server down, a new fragment can only fill from that cache.
        StandInServer.stop();
        KeyboardStoreFragment cached = open();
        await(() -> cached.adapter.getData().size() == 12);

        // With neither cache nor server, the empty view's retry button must appear; the server is
        // restarted on the same port before the click.
        StoreItem.cacheFile(cached.context, 103).delete();
        KeyboardStoreFragment down = open();
        View retry = down.emptyView.findViewById(R.id.store_empty_retry);
        await(() -> retry.isShown());
        StandInServer.start(port);
        retry.performClick();
        await(() -> down.adapter.getData().size() == 12);

        down.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent market = shadowOf(down.getActivity()).getNextStartedActivity();
        // The referrer value "utm_source=store" is URL-encoded, so "=" appears as %3D.
        assertEquals("https://play.google.com/store/apps/details?id=org.standin.keyboard.ocean&referrer=utm_source%3Dstore",
                market.getDataString());
    }
}
