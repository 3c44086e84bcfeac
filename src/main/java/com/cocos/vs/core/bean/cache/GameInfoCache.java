/*
 * Process-wide singleton holding the game list from GameDataStore and a SparseArray from game id
 * to GameInfo. getGameList and getGameInfo fill both on first use, and initCache rebuilds both
 * from the store. Every method that touches the fields locks the instance, so a single rebuild and
 * a single lookup never interleave.
 */
package com.cocos.vs.core.bean.cache;

import android.util.SparseArray;

import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameListBean;

import java.util.ArrayList;
import java.util.List;

import app.util.GameDataStore;

/**
 * GameDataStore's game list indexed by game id; initCache reads it again.
 */
public class GameInfoCache {

    private static final GameInfoCache INSTANCE = new GameInfoCache();

    private GameListBean gameList;
    private final SparseArray<GameListBean.GameInfo> byId = new SparseArray<>();

    public static GameInfoCache getInstance() {
        return INSTANCE;
    }

    public synchronized void initCache() {
        gameList = GameDataStore.getGameList();
        // Cleared before refilling so that ids dropped from the stored list stop resolving; a
        // repeated id keeps the later entry.
        byId.clear();
        if (gameList.getGameList() != null) {
            for (GameListBean.GameInfo info : gameList.getGameList()) {
                byId.put(info.getGameId(), info);
            }
        }
    }

    public synchronized GameListBean getGameList() {
        if (gameList == null) {
            initCache();
        }
        return gameList;
    }

    /** Null for a game the list lacks. */
    public synchronized GameListBean.GameInfo getGameInfo(int gameId) {
        getGameList();
        return byId.get(gameId);
    }

    /** The infos of the given games that the list holds, in their order. */
    public List<GameListBean.GameInfo> getGameInfoList(List<GameIdBean> ids) {
        // With ids 3, 9 and 5, where 9 is unknown, the result holds the infos for 3 and 5, in that
        // order.
        List<GameListBean.GameInfo> infos = new ArrayList<>();
        for (GameIdBean id : ids) {
            GameListBean.GameInfo info = getGameInfo(id.getGameId());
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }
}
