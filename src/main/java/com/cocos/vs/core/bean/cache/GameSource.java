/*
 * Process-wide singleton holding the last string passed to setSource; each call overwrites the one
 * before.
 */
package com.cocos.vs.core.bean.cache;

/**
 * Where the game being launched was tapped ("home_icon", "banner"), for the launch statistics.
 */
public class GameSource {

    private static final GameSource INSTANCE = new GameSource();

    private String source;

    public static GameSource getInstance() {
        return INSTANCE;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
