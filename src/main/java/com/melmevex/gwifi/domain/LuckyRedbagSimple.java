/*
 * Holds a red-bag id, remark and int status, join and order fields, with a two-argument
 * constructor for the id and remark.
 */
package com.melmevex.gwifi.domain;

public class LuckyRedbagSimple {
    private int luckyRedbagId;
    /**
     * Marked transient, so Java serialization skips it and a deserialized copy has a null remark.
     */
    private transient String luckyRemark;

    /**
     * Set explicitly to 0, which is the same as the int default.
     */
    private int status = 0;
    private int isJoin;
    /**
     * Not set by either constructor, so it stays 0 until setOrder is called.
     */
    private int order;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public LuckyRedbagSimple() {
    }

    public LuckyRedbagSimple(int luckyRedbagId, String luckyRemark) {
        this.luckyRedbagId = luckyRedbagId;
        this.luckyRemark = luckyRemark;
    }

    public int getLuckyRedbagId() {
        return luckyRedbagId;
    }

    public void setLuckyRedbagId(int luckyRedbagId) {
        this.luckyRedbagId = luckyRedbagId;
    }

    public String getLuckyRemark() {
        return luckyRemark;
    }

    public void setLuckyRemark(String luckyRemark) {
        this.luckyRemark = luckyRemark;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
