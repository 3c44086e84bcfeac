/*
 * Starts the platform's activities. launchGame builds an Intent for Cocos2dxActivity carrying the
 * game's id, name, mode and type, then records the game with GameNotifier. openUserCenter starts
 * the user centre by class name. The extra keys are public so the receiving side reads them under
 * the same names.
 */
package app.vs.sdk.core.util;

import android.app.Activity;
import android.content.Intent;

import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;

import org.cocos2dx.lib.Cocos2dxActivity;

import app.notify.GameNotifier;

/**
 * Opens the platform's screens: the game runtime with one game (recorded for the come-back
 * notifications), and the user centre.
 */
public class GameNavigator {

    public static final String EXTRA_GAME_ID = "game_id";
    public static final String EXTRA_GAME_NAME = "game_name";
    public static final String EXTRA_GAME_MODE = "game_mode";
    public static final String EXTRA_GAME_TYPE = "game_type";

    /** The user centre screen's class. */
    static final String USER_CENTER = "com.cocos.vs.game.module.usercenter.UserCenterActivity";

    public static void launchGame(Activity activity, int gameId, int gameMode, int gameType) {
        // The name comes from GameInfoCache; a game missing from the cached list still launches,
        // with an empty name.
        GameListBean.GameInfo info = GameInfoCache.getInstance().getGameInfo(gameId);
        Intent intent = new Intent(activity, Cocos2dxActivity.class);
        intent.putExtra(EXTRA_GAME_ID, gameId);
        intent.putExtra(EXTRA_GAME_NAME, info != null ? info.getGameName() : "");
        intent.putExtra(EXTRA_GAME_MODE, gameMode);
        intent.putExtra(EXTRA_GAME_TYPE, gameType);
        activity.startActivity(intent);
        // The game is recorded after startActivity is called, and only as its id in string form.
        GameNotifier.getInstance(activity).addShowItem(String.valueOf(gameId));
    }

    public static void openUserCenter(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, USER_CENTER));
    }
}
