package com.cocos.vs.core.bean.requestbean;

/**
 * A game's gifts, for the signed-in user.
 */
public class RequestGiftList extends RequestGameContent {
}
