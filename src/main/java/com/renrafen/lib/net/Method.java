/*
 * GET is the only value; NetManager passes its name to OkHttp with no request body.
 */
package com.renrafen.lib.net;

/**
 * HTTP methods NetManager sends.
 */
public enum Method {
    GET
}
