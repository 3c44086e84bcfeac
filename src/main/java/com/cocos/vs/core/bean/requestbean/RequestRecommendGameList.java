package com.cocos.vs.core.bean.requestbean;

/**
 * The games recommended beside a game, for the signed-in user.
 */
public class RequestRecommendGameList extends RequestGameContent {
}
