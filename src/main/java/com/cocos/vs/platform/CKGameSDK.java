/*
 * Holds the CocosConfig given to init and builds the MainActivity intent that both start methods
 * send. init must come first, because entryIntent reads the channel id from config.
 */
package com.cocos.vs.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;

import com.cocos.vs.MainActivity;

/**
 * The game platform's entry: its home, or one game, through the platform's entry screen
 * (MainActivity) with the host's extras.
 */
public class CKGameSDK {

    private static CocosConfig config;

    public static void init(CocosConfig cocosConfig) {
        config = cocosConfig;
    }

    /** Null before init. */
    public static CocosConfig getConfig() {
        return config;
    }

    public static void startHomeActivity(Activity activity) {
        activity.startActivity(entryIntent(activity));
    }

    public static void startGameActivity(Activity activity, String gameId) {
        activity.startActivity(entryIntent(activity).putExtra("cocosgame_game_id", gameId));
    }

    private static Intent entryIntent(Activity activity) {
        Resources res = activity.getResources();
        Intent intent = new Intent(activity, MainActivity.class);
        // Every launch carries the channel id and the screen density; startGameActivity adds the
        // game id on top of these.
        intent.putExtra("cocosgame_channel_id", config.getChannelId());
        intent.putExtra("ad_density", res.getDisplayMetrics().density);
        // getIdentifier returns 0 when the system has no such dimen, and the bar height is then
        // left out of the intent.
        int barHeightResId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (barHeightResId > 0) {
            // The height is sent as a string of pixels: for example, a 24dp bar at density 2.75
            // gives "66".
            intent.putExtra("bar_height", String.valueOf(res.getDimensionPixelSize(barHeightResId)));
        }
        return intent;
    }
}
