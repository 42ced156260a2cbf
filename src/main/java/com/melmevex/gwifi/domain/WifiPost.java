/*
 * A Serializable post entry whose seven values are set only by its constructor. Of these, only
 * tagName and wapUrl can be read back here.
 */
package com.melmevex.gwifi.domain;

import java.io.Serializable;

public class WifiPost implements Serializable {

    private String iconUrl;
    private String tagName;
    private String tagBgColor;
    private int sourceType;
    private String productType;
    private int productId;
    private String wapUrl;

    public String getTagName() {
        return tagName;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    /**
     * Every argument is stored exactly as given, with no checks, so a null string stays null.
     */
    public WifiPost(String iconUrl, String tagName, String tagBgColor, int sourceType, String productType,
            int productId, String wapUrl) {
        this.iconUrl = iconUrl;
        this.tagName = tagName;
        this.tagBgColor = tagBgColor;
        this.sourceType = sourceType;
        this.productType = productType;
        this.productId = productId;
        this.wapUrl = wapUrl;
    }
}
