/*
 * Stand-in for com.netease.newsfeedshybrid.feeds.api.JsBridgeHandler of the NetEase news-feed hybrid
 * SDK (vendor AAR, not served by any registry): answers one JSON-RPC call of a feed page. It is the
 * newer name of handler.JsBridgeHandler, which the web view's clients take.
 */
package com.netease.newsfeedshybrid.feeds.api;

import com.netease.newsfeedshybrid.feeds.util.JsRpcRequest;

import org.json.JSONObject;

public interface JsBridgeHandler extends com.netease.newsfeedshybrid.feeds.handler.JsBridgeHandler {

    JSONObject handleJsRequest(JsRpcRequest request);

    @Override
    default JSONObject handle(JsRpcRequest request) {
        return handleJsRequest(request);
    }
}
