/*
 * Stand-in for com.netease.newsfeedshybrid.feeds.api.FeedItem of the NetEase news-feed hybrid SDK
 * (vendor AAR, not served by any registry): the keys of one feed article.
 */
package com.netease.newsfeedshybrid.feeds.api;

public class FeedItem {
    public String ak;
    public String cid;
    public String ctag;
    public String dt;
    public String id;
    public String info;
    public String it;
    public String p;
    public String rid;
    public String sk;
    public String st;
    public String unid;
}
