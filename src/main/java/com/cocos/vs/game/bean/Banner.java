/*
 * Read-only banner data with an id, image URL, type and content; there are no setters, so nothing
 * in this class assigns the fields.
 */
package com.cocos.vs.game.bean;

/**
 * A home banner; type 3 carries a game id as its content.
 */
public class Banner {

    private String bannerId;
    private String bannerUrl;
    private int type;
    private String content;

    public String getBannerId() {
        return bannerId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
