/*
 * Carries a single int type with the online-count request, nothing else.
 */
package com.cocos.vs.core.bean.requestbean;

/**
 * Asks for the online counts of the home page's games.
 */
public class RequestRefreshHomeNum {

    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
