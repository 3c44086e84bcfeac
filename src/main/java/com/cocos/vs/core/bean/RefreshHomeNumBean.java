/*
 * Getter-only holder of a notice string and a list that pairs each module game id with its online
 * count.
 */
package com.cocos.vs.core.bean;

import java.util.List;

/**
 * Online counts per module game, and the platform's notice.
 */
public class RefreshHomeNumBean {

    private List<GameList> gameList;
    private String notice;

    public List<GameList> getGameList() {
        return gameList;
    }

    public String getNotice() {
        return notice;
    }

    public static class GameList {
        /**
         * Boxed like GameIdBean.moduleGameId, so matching the two needs equals rather than == for
         * values outside the Integer cache.
         */
        private Integer moduleGameId;
        private int onlineCount;

        public Integer getModuleGameId() {
            return moduleGameId;
        }

        public int getOnlineCount() {
            return onlineCount;
        }
    }
}
