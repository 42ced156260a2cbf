package com.netease.newsfeedshybrid.feeds.util;

/**
 * Addresses of the feed list and detail pages, both carrying the same query parameter.
 */
public class UrlConstants {

    public static String LIST_URL = "https://feeds.example/h5/list/?s=seve";
    public static String DETAIL_URL = "https://feeds.example/h5/detail/?s=seve";

}
