package com.cocos.vs.core.bean;

/**
 * The games recommended beside a game (server's api/recommendGameList).
 */
public class RecommendGameListBean {
}
