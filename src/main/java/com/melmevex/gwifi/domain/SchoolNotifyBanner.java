/*
 * A Serializable banner holder with a title, image url, page url, a source_type code and the
 * element's raw JSON, all set through setters. source_type is an int, so a banner whose setter is
 * never called reports 0.
 */
package com.melmevex.gwifi.domain;

import java.io.Serializable;

/**
 * object holds the element's JSON text.
 */
public class SchoolNotifyBanner implements Serializable {

    private String title;
    private String imgUrl;
    private String wapUrl;
    private int source_type;
    /**
     * Holds the raw JSON text, so reading a field from it means parsing it again.
     */
    private String object;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public int getSource_type() {
        return source_type;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }
}
