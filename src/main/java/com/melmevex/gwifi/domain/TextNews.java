/*
 * A Serializable news item with four text fields, which can only be filled from a loosely typed
 * map through fromMap and fill.
 */
package com.melmevex.gwifi.domain;

import java.io.Serializable;
import java.util.Map;

public class TextNews implements Serializable {

    private String title;
    private String subTitle;
    private String imageUrl;
    private String publishTime;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public static TextNews fromMap(Map<String, Object> map) {
        return fill(new TextNews(), map);
    }

    /**
     * The method is generic, so a subclass can pass its own instance and get it back with its own
     * type after the four TextNews fields are written. Each value is turned into text with
     * toString, so a number 3 becomes "3". A missing key, or a key mapped to null, leaves that
     * field null. Fields of the subclass are not touched.
     */
    static <T extends TextNews> T fill(T result, Map<String, Object> map) {
        TextNews news = result;
        news.title = map.get("title") == null ? null : map.get("title").toString();
        news.subTitle = map.get("subTitle") == null ? null : map.get("subTitle").toString();
        news.imageUrl = map.get("imageUrl") == null ? null : map.get("imageUrl").toString();
        news.publishTime = map.get("publishTime") == null ? null : map.get("publishTime").toString();
        return result;
    }
}
