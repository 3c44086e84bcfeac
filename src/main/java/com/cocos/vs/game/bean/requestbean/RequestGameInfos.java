package com.cocos.vs.game.bean.requestbean;

/**
 * The game-list request; it carries nothing.
 */
public class RequestGameInfos {
}
