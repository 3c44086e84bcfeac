/*
 * One home-page module: its identity, order, view type, texts, how many games to show and its game
 * entries, plus two display fields set on the client side.
 */
package com.cocos.vs.core.bean;

import java.util.List;

/**
 * A row of the home page; type picks its view (GameModuleAdapter).
 */
public class GameModuleBean {

    private String moduleId;
    private int seqNum;
    private int type;
    private String title;
    private String desc;
    private int showCount;
    private List<GameIdBean> gameList;
    /**
     * Client-side state, written only through setters after the module arrives, unlike the
     * getter-only fields above.
     */
    private boolean showNative;
    private int position;

    public String getModuleId() {
        return moduleId;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getShowCount() {
        return showCount;
    }

    public List<GameIdBean> getGameList() {
        return gameList;
    }

    public void setShowNative(boolean showNative) {
        this.showNative = showNative;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
