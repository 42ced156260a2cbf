/*
 * A plain mutable holder for an exit reminder: its text, page url, title, phone and the product it
 * points to, each set through its own setter.
 */
package com.melmevex.gwifi.domain;

/**
 * 退出应用时的提醒, kept as JSON in AppPreferences.
 */
public class NotifyWhenAppExit {

    private String reminder;
    private String wapUrl;
    private String title;
    private String phone;
    /**
     * productId and sort are Integer, not int, so both stay null until set. Reading either into an
     * int, for example int id = getProductId(), throws NullPointerException when the stored JSON
     * had no value.
     */
    private Integer productId;
    private String productType;
    private Integer sort;

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
