/*
 * Maps a push message to the Notify table, where NotifyManager.saveNotify inserts one row per
 * received message. A row holds the message text, link, product reference, times and read flag.
 */
package com.melmevex.gwifi.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * 推送消息, saved to the message list.
 */
@DatabaseTable(tableName = "Notify")
public class Notify implements Serializable {

    /**
     * Assigned by the database on insert.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String content;
    @DatabaseField
    private String wapUrl;
    @DatabaseField
    private String phone;
    /**
     * Boxed, so it stays null when not set.
     */
    @DatabaseField
    private Integer type;
    /**
     * Has no unique constraint, so repeated messages are stored as separate rows.
     */
    @DatabaseField
    private String messageId;
    /**
     * A boxed Long, so it can be null.
     */
    @DatabaseField
    private Long createTime;
    /**
     * Long here, while the other tables shown store productId as Integer.
     */
    @DatabaseField
    private Long productId;
    @DatabaseField
    private String productType;
    /**
     * A boxed Long, with both a getter and a setter.
     */
    @DatabaseField
    private Long receiveTime;
    /**
     * Primitive boolean, so a new row is saved unread unless setRead(true) is called first.
     */
    @DatabaseField
    private boolean read;
    @DatabaseField
    private String imageUrl;
    /**
     * Boxed; only a setter exists.
     */
    @DatabaseField
    private Integer showType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public Long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShowType(Integer showType) {
        this.showType = showType;
    }
}
