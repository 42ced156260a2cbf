/*
 * Stand-in for com.netease.newsfeedshybrid.feeds.util.StringDecoder of the NetEase news-feed hybrid SDK
 * (vendor AAR, not served by any registry): the bridge's payload encoding, Base64.
 */
package com.netease.newsfeedshybrid.feeds.util;

import android.util.Base64;

public class StringDecoder {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
