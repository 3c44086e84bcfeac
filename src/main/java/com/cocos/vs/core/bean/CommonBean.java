/*
 * Response envelope whose data stays a raw Gson JsonElement, so the caller parses it into whatever
 * bean the request expects.
 */
package com.cocos.vs.core.bean;

import com.google.gson.JsonElement;

/**
 * The server's envelope: code 0 is success, then data holds the answer; otherwise msg says why.
 */
public class CommonBean {

    public static final int SUCCESS = 0;

    private int code;
    private String msg;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }
}
