/*
 * Stores app and game values under fixed keys in PrefsStore. Most methods use the context held by
 * AppHolder, and a few take one from the caller. User info and the game list are saved as JSON
 * through AppHolder's converter and parsed back on read, so the bean classes must survive that
 * round trip.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.cocos.vs.core.bean.GameListBean;
import com.cocos.vs.core.bean.LoginBean;

import app.core.AppHolder;
import app.base.AppLogger;

import java.util.ArrayList;

public class GameDataStore {

    // log info
    public static int getLogInfo() {
        return PrefsStore.getInt( AppHolder.getContext(), "log_info");
    }

    //custom_id
    public static void saveCustomId(Context context, String customId) {
        PrefsStore.putString( context, "custom_id", customId);
    }

    public static String getCustomId(Context context) {
        return PrefsStore.getString( context, "custom_id");
    }

    // game load time
    public static int getGameLoad() {
        return PrefsStore.getInt( AppHolder.getContext(), "game_load");
    }

    // recommend position
    public static void setRecommendPosition(int type) {
        PrefsStore.putInt( AppHolder.getContext(), "recommend_game_show_position", type);
    }

    public static int getRecommendPosition() {
        return PrefsStore.getInt( AppHolder.getContext(), "recommend_game_show_position");
    }

    // game channel
    public static void saveChannelId(String channelId) {
        PrefsStore.putString( AppHolder.getContext(), "cocos_channel_id", channelId);
    }

    public static String getChannelId() {
        return PrefsStore.getString( AppHolder.getContext(), "cocos_channel_id");
    }

    public static void saveAdId(String adId) {
        PrefsStore.putString( AppHolder.getContext(), "cocos_ad_id", adId);
    }

    public static String getAdId() {
        return PrefsStore.getString( AppHolder.getContext(), "cocos_ad_id");

    }

    public static void saveMaxId(int gameId, int maxId) {
        AppLogger.debug( "gameid:" + gameId + "-----maxId" + maxId);
        // The key is the decimal gameId itself, so game 42 is stored under "42" in the same store
        // as the named keys.
        PrefsStore.putInt( AppHolder.getContext(), String.valueOf( gameId), maxId);
    }

    public static int getMaxId(int gameId) {
        // Reads the store twice, once for the log line and once for the result.
        AppLogger.debug( "gameid:" + gameId + "-----maxId" + PrefsStore.getInt( AppHolder.getContext(), String.valueOf( gameId)));
        return PrefsStore.getInt( AppHolder.getContext(), String.valueOf( gameId));
    }

    // phone mark
    public static void savePhoneMark(String phoneMark) {
        PrefsStore.putString( AppHolder.getContext(), "phone_mark", phoneMark);
    }

    public static String getPhoneMark() {
        return PrefsStore.getString( AppHolder.getContext(), "phone_mark");
    }

    // server time
    public static void saveServerTime(long mill) {
        PrefsStore.putLong( AppHolder.getContext(), "server_time", mill);
    }

    public static long getServerTime() {
        return PrefsStore.getLong( AppHolder.getContext(), "server_time");
    }

    public static long getLocalTime() {
        return PrefsStore.getLong( AppHolder.getContext(), "local_time");
    }

    public static void saveLocalTime(long mill) {
        PrefsStore.putLong( AppHolder.getContext(), "local_time", mill);
    }

    // user info
    public static void saveUserInfo(LoginBean loginBean) {
        String s = AppHolder.getJsonConverter().toJson( loginBean);
        PrefsStore.putString( AppHolder.getContext(), "user_info", s);
    }

    public static LoginBean getUserInfo() {
        String s = PrefsStore.getString( AppHolder.getContext(), "user_info");
        // With no stored JSON, a fresh empty LoginBean is returned instead of null.
        if (!TextUtils.isEmpty( s)) {
            return AppHolder.getJsonConverter().fromJson( s, LoginBean.class);
        }
        return new LoginBean();
    }

    // game list
    public static void saveGameList(GameListBean gameListBean) {
        String s = AppHolder.getJsonConverter().toJson( gameListBean);
        PrefsStore.putString( AppHolder.getContext(), "game_list", s);
    }

    public static GameListBean getGameList() {
        String s = PrefsStore.getString( AppHolder.getContext(), "game_list");
        GameListBean gameListBean = AppHolder.getJsonConverter().fromJson( s, GameListBean.class);
        // When parsing yields null, a bean with an empty list is returned, so callers always get a
        // list to iterate.
        if (gameListBean == null) {
            gameListBean = new GameListBean();
            gameListBean.setGameList( new ArrayList<>());

        }
        return gameListBean;
    }

    public static void saveStatisticsProcedure(Context context, String compleProcedure) {
        PrefsStore.putString( context, "statistics_procedure", compleProcedure);
    }

    public static String getStatisticsProcedure(Context context) {
        return PrefsStore.getString( context, "statistics_procedure");
    }

    public static boolean isVoiceEnabled() {
        return PrefsStore.getBoolean( AppHolder.getContext(), "voice");
    }


}
