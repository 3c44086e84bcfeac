/*
 * Holder of the game catalogue: a list of GameInfo entries, each with an id, mode, type, name and
 * description, image and icon URLs, and a validation string. GameInfoCache indexes these entries
 * by gameId, and GameNavigator reads gameName from them when launching a game.
 */
package com.cocos.vs.core.bean;

import java.util.List;

/**
 * The platform's game list (server's api/gameList); kept as JSON by GameDataStore.
 */
public class GameListBean {

    /**
     * Null when absent; GameInfoCache checks for that before indexing.
     */
    private List<GameInfo> gameList;

    public List<GameInfo> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameInfo> gameList) {
        this.gameList = gameList;
    }

    public static class GameInfo {
        /**
         * Used as the cache key, so if two entries share an id, only the later one can be found.
         */
        private int gameId;
        private int gameMode;
        private int gameType;
        private String gameName;
        private String gameDesc;
        private String gameImageUrl;
        private String iconStyle1;
        private String iconItem1;
        private String gameValidate;

        public int getGameId() {
            return gameId;
        }

        public int getGameMode() {
            return gameMode;
        }

        public int getGameType() {
            return gameType;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGameDesc() {
            return gameDesc;
        }

        public String getGameImageUrl() {
            return gameImageUrl;
        }

        public String getIconStyle1() {
            return iconStyle1;
        }

        public String getIconItem1() {
            return iconItem1;
        }

        public String getGameValidate() {
            return gameValidate;
        }

        public void setGameValidate(String gameValidate) {
            this.gameValidate = gameValidate;
        }
    }
}
