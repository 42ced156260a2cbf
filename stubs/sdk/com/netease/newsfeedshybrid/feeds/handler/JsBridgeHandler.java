/*
 * Stand-in for com.netease.newsfeedshybrid.feeds.handler.JsBridgeHandler of the NetEase news-feed
 * hybrid SDK (vendor AAR, not served by any registry): answers one JSON-RPC call of a feed page.
 */
package com.netease.newsfeedshybrid.feeds.handler;

import com.netease.newsfeedshybrid.feeds.util.JsRpcRequest;

import org.json.JSONObject;

public interface JsBridgeHandler {

    JSONObject handle(JsRpcRequest request);
}
