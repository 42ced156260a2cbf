/*
 * Carries JSON-RPC 2.0 messages from native code into the page by loading "javascript:" URLs that
 * call window.jsonRPC. sendResponse answers a request the page made, keyed by the page's id.
 * invoke starts a native-to-page call: it stores the callback under a fresh request id, and
 * removeCallback later hands it back once that id is answered.
 */
package com.netease.newsfeedshybrid.feeds.util;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.newsfeedshybrid.feeds.handler.JsRpcCallback;
import com.netease.newsfeedshybrid.feeds.base.JsonParams;

public class JsBridge {

    private static final String JS_BRIDGE_ASSET = "jsbridge.js";
    private int nextRequestId = 0;
    /**
     * Holds callbacks keyed by request id; an entry stays until removeCallback takes it out.
     */
    private Map<Integer, JsRpcCallback> pendingCallbacks = new HashMap<>();

    public void sendResponse(WebView webView, JSONObject data, int id) {
        // An id of -1 marks a request that asked for no reply; see
        // JsWebChromeClient.parseDispatchUrl.
        if (data == null
                || id == -1) {
            // nothing to answer
            return;
        }

        JSONObject message = new JSONObject();
        try {
            message.put("jsonrpc", "2.0");
            message.put("id", id);
            // The result field is added only when data has a "code" key. For example, data
            // {"code":0} with id 5 yields {"jsonrpc":"2.0","id":5,"result":{"code":0}}; without
            // "code" the message carries only jsonrpc and id.
            if (data != null
                    && data.opt("code") != null) {
                message.put("result", data);
            }
            evaluateScript(webView, "window.jsonRPC.onMessage(" + message.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void evaluateScript(WebView webView, String script) {
        if (webView != null) {
            webView.loadUrl("javascript:" + script);
        }
    }

    public void invoke(WebView webView, JsonParams params, JsRpcCallback callable) {
        // Ids start at 0 and rise by one per call on this instance.
        final int requestId = nextRequestId++;
        // add to callback pool
        pendingCallbacks.put(requestId, callable);
        // send rpc
        if (webView != null) {
            // The callback is registered even when webView is null, so it stays pending.
            // params.getId() is inserted inside single quotes as the method name, and the params
            // JSON is passed through JSONObject.quote to become one JavaScript string argument.
            webView.loadUrl("javascript:" +
                    "window.jsonRPC.invoke('" + params.getId() + "',"
                    + requestId
                    + "," + JSONObject.quote(params.toJsonString()) + ");"
            );
        }
    }

    /**
     * Returns null for an id that was never stored or was already removed.
     */
    public JsRpcCallback removeCallback(int requestId) {
        JsRpcCallback callback = pendingCallbacks.get(requestId);
        pendingCallbacks.remove(requestId);
        return callback;
    }

}
