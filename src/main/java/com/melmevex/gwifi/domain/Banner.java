/*
 * Holds one banner: its image and title, and either a product and category or a wap address to
 * open.
 */
package com.melmevex.gwifi.domain;

import java.io.Serializable;

public class Banner implements Serializable {

    /**
     * Boxed, so it can be null when a banner has no product.
     */
    private Integer productId;
    private Integer catId;
    /**
     * Category type as a string, next to the numeric catId.
     */
    private String catType;
    private String imageUrl;
    private String title;
    /**
     * A web address carried with the banner.
     */
    private String wapUrl;

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getCatId() {
        return catId;
    }

    public void setCatId(Integer catId) {
        this.catId = catId;
    }

    public String getCatType() {
        return catType;
    }

    public void setCatType(String catType) {
        this.catType = catType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }
}
