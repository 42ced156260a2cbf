package com.netease.newsfeedshybrid.feeds.util;

/**
 * Plain holder for one bridge call: method name, params as JSON text, and id.
 */
public class JsRpcRequest {

    public String method;
    public String params;
    public int id;

}
