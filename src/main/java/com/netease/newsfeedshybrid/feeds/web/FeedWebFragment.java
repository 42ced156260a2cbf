/*
 * Web fragment that loads its url as soon as setupWebView runs. Its factories take either a ready
 * url or a FeedItem, from which a detail url is built.
 */
package com.netease.newsfeedshybrid.feeds.web;

import com.netease.newsfeedshybrid.feeds.api.FeedItem;
import com.netease.newsfeedshybrid.feeds.util.UrlConstants;

/**
 * 文章详情页的real fragment。
 */
public class FeedWebFragment extends BaseWebFragment {
    private FeedItem feedItem;

    @Override
    public void setupWebView() {
        webView.loadUrl(url);
    }

    public static FeedWebFragment newInstance(String url) {
        FeedWebFragment feedWebFragment = new FeedWebFragment();
        feedWebFragment.url = url;

        return feedWebFragment;
    }

    /**
     * The url is built here, before the fragment's view exists, because setupWebView loads it
     * during onCreateView.
     */
    public static FeedWebFragment newInstance(FeedItem feedItem) {
        FeedWebFragment feedWebFragment = new FeedWebFragment();
        feedWebFragment.setFeedItem(feedItem);
        feedWebFragment.initWebView();
        return feedWebFragment;
    }

    public void setFeedItem(FeedItem feedItem) {
        this.feedItem = feedItem;
    }

    private void initWebView() {
        // Each FeedItem field is appended to DETAIL_URL as a query pair in a fixed order, ending
        // with cid.
        url = UrlConstants.DETAIL_URL +
                "&ak=" + feedItem.ak +
                "&ctag=" + feedItem.ctag +
                "&dt=" + feedItem.dt +
                "&id=" + feedItem.id +
                "&info=" + feedItem.info +
                "&it=" + feedItem.it +
                "&p=" + feedItem.p +
                "&rid=" + feedItem.rid +
                "&sk=" + feedItem.sk +
                "&st=" + feedItem.st +
                "&unid=" + feedItem.unid +
                "&cid=" + feedItem.cid;
    }
}
