/*
 * Stand-in for com.netease.newsfeedshybrid.feeds.handler.JsRpcCallback of the NetEase news-feed hybrid
 * SDK (vendor AAR, not served by any registry): a pending call from the app into a feed page.
 */
package com.netease.newsfeedshybrid.feeds.handler;

public interface JsRpcCallback {
}
