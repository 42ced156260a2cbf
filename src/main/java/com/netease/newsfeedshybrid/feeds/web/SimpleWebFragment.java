/*
 * Web fragment that loads url as is; newInstance leaves it at the base class's default list url.
 */
package com.netease.newsfeedshybrid.feeds.web;

/**
 * 容纳纯网页内容的fragment。
 */
public class SimpleWebFragment extends BaseWebFragment {
    @Override
    public void setupWebView() {
        webView.loadUrl(url);
    }

    public static SimpleWebFragment newInstance() {
        return new SimpleWebFragment();
    }
}
