/*
 * Stand-in for com.netease.newsfeedshybrid.feeds.api.DefaultJsHandler of the NetEase news-feed hybrid
 * SDK (vendor AAR, not served by any registry): the SDK's own handling of the calls the app leaves;
 * here it opens the links a page asks for and handles nothing else.
 */
package com.netease.newsfeedshybrid.feeds.api;

import com.netease.newsfeedshybrid.feeds.DetailActivity;
import com.netease.newsfeedshybrid.feeds.webview.JsWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultJsHandler implements JsHandlerRegistry {

    private static final DefaultJsHandler instance = new DefaultJsHandler();

    public static DefaultJsHandler getInstance() {
        return instance;
    }

    @Override
    public boolean handle(JsWebView webView, String action, String data, JSONObject ret) {
        if ("openLinkByParam".equals(action)) {
            try {
                DetailActivity.start(webView.getContext(), new JSONObject(data).getString("url"));
                return true;
            } catch (JSONException e) {
                return false;
            }
        }
        return false;
    }
}
