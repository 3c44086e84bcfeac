package com.cocos.vs.core.bean;

/**
 * The answer of a request that returns nothing but its code.
 */
public class ReturnCommonBean {
}
