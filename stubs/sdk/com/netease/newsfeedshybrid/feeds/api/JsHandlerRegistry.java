/*
 * Stand-in for com.netease.newsfeedshybrid.feeds.api.JsHandlerRegistry of the NetEase news-feed hybrid
 * SDK (vendor AAR, not served by any registry): the app's answer to a call from a feed page.
 */
package com.netease.newsfeedshybrid.feeds.api;

import com.netease.newsfeedshybrid.feeds.webview.JsWebView;

import org.json.JSONObject;

public interface JsHandlerRegistry {

    /** true when handled; the answer goes into ret. */
    boolean handle(JsWebView webView, String action, String data, JSONObject ret);
}
