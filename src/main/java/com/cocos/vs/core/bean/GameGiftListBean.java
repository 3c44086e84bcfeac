/*
 * Getter-only holder of a gift list, with a nested Gift type made of name, description and code
 * strings.
 */
package com.cocos.vs.core.bean;

import java.util.List;

/**
 * A game's gifts (server's api/gameGiftList).
 */
public class GameGiftListBean {

    /**
     * Null rather than empty when nothing assigned it, so code iterating it must check first.
     */
    private List<Gift> giftList;

    public List<Gift> getGiftList() {
        return giftList;
    }

    public static class Gift {
        private String giftName;
        private String giftDesc;
        /** The code the player redeems in the game. */
        private String giftCode;

        public String getGiftName() {
            return giftName;
        }

        public String getGiftDesc() {
            return giftDesc;
        }

        public String getGiftCode() {
            return giftCode;
        }
    }
}
