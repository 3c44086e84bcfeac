package com.cocos.vs.core.bean.requestbean;

/**
 * A game's customer-service contact, for the signed-in user.
 */
public class RequestServiceContact extends RequestGameContent {
}
