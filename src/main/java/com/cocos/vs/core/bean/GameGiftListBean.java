package com.cocos.vs.core.bean;

/**
 * A game's gifts (server's api/gameGiftList).
 */
public class GameGiftListBean {
}
