package com.cocos.vs.core.bean;

/**
 * A game's customer-service contact (server's api/customerServiceContact).
 */
public class CustomerServiceContactBean {
}
