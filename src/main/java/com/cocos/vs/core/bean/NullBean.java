package com.cocos.vs.core.bean;

/**
 * An empty request body.
 */
public class NullBean {
}
