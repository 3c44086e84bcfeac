package com.cocos.vs.core.bean;

/**
 * One game of a home module: the game id, its place in the module and the colour of its cell.
 */
public class GameIdBean {

    private int gameId;
    private String seqNum;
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
}
