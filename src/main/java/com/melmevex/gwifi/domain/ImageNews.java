/*
 * Holds an image news item that reuses all of TextNews's fields.
 */
package com.melmevex.gwifi.domain;

import java.util.Map;

/**
 * 头条图片新闻: 与文字新闻同一组字段
 */
public class ImageNews extends TextNews {

    /**
     * Hands a new ImageNews to the inherited fill, so the result keeps the subclass type.
     */
    public static ImageNews fromMap(Map<String, Object> map) {
        return fill(new ImageNews(), map);
    }
}
