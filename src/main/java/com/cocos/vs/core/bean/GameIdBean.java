/*
 * One game entry of a home module, plus a static helper that slices a list of entries into
 * fixed-size pages.
 */
package com.cocos.vs.core.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One game of a home module: the game id, its place in the module and the colour of its cell.
 */
public class GameIdBean {

    private int gameId;
    private String seqNum;
    /**
     * Boxed, so it can be null when absent; RefreshHomeNumBean.GameList carries a field of the
     * same name and type.
     */
    private Integer moduleGameId;
    /** Hex colour without "#". */
    private String bgColor;

    public int getGameId() {
        return gameId;
    }

    public String getSeqNum() {
        return seqNum;
    }

    public Integer getModuleGameId() {
        return moduleGameId;
    }

    public String getBgColor() {
        return bgColor;
    }

    /** Games per CPItem page: one row of its three columns. */
    public static final int CP_PAGE_SIZE = 3;

    /** The first count games (at most all of them) in pages of CP_PAGE_SIZE. */
    public static List<List<GameIdBean>> getCpBean(List<GameIdBean> games, int count) {
        // With 7 games and a count of 5, end is 5 and the pages hold games 0 to 2 and 3 to 4. A
        // count of zero or less, or an empty list, yields no pages. Each page is copied out of
        // subList, so later changes to games do not reach it.
        List<List<GameIdBean>> pages = new ArrayList<>();
        int end = Math.min(count, games.size());
        for (int i = 0; i < end; i += CP_PAGE_SIZE) {
            pages.add(new ArrayList<>(games.subList(i, Math.min(i + CP_PAGE_SIZE, end))));
        }
        return pages;
    }
}
