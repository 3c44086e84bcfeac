/*
 * Getter-only holder whose list reuses GameIdBean, the same entry type the home modules carry.
 */
package com.cocos.vs.core.bean;

import java.util.List;

/**
 * The games recommended beside a game (server's api/recommendGameList).
 */
public class RecommendGameListBean {

    private List<GameIdBean> gameList;

    public List<GameIdBean> getGameList() {
        return gameList;
    }
}
