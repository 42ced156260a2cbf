/*
 * Stand-in for com.netease.newsfeedshybrid.feeds.FeedsManager of the NetEase news-feed hybrid SDK
 * (vendor AAR, not served by any registry): keeps the app's JS handler and hands out the feed list page.
 */
package com.netease.newsfeedshybrid.feeds;

import com.netease.newsfeedshybrid.feeds.api.JsHandlerRegistry;
import com.netease.newsfeedshybrid.feeds.web.SimpleWebFragment;

public class FeedsManager {

    private static JsHandlerRegistry jsHandlerRegistry;

    public static void init(JsHandlerRegistry registry, String appKey, String secretKey, Object config) {
        jsHandlerRegistry = registry;
    }

    public static JsHandlerRegistry getJsHandlerRegistry() {
        return jsHandlerRegistry;
    }

    /** The feed list page (UrlConstants.LIST_URL). */
    public static SimpleWebFragment getFeedFragment() {
        return SimpleWebFragment.newInstance();
    }
}
