/*
 * ORMLite entity for one row of the PlayHistory table. A caller fills it through the setters and
 * then creates or updates it, and the database assigns id on insert. The three time getters return
 * Long but their setters take a primitive long. A row loaded with a null time column therefore
 * reads back as null, yet code can never write null through these setters.
 */
package com.melmevex.gwifi.domain;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * 播放记录: one row per productId and title. Multi-value fields are stored joined with "!".
 */
@DatabaseTable(tableName = "PlayHistory")
public class PlayHistory implements Serializable {

    /**
     * The database generates id on insert, so a new object keeps it null until it is saved. No
     * accessor here reads or writes it.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private Integer productId;
    @DatabaseField
    private String title;
    @DatabaseField
    private Integer type;
    @DatabaseField
    private String videoType;
    @DatabaseField
    private Integer currentNo;
    @DatabaseField
    private String totalNos;
    @DatabaseField
    private String sourceUrls;
    @DatabaseField
    private String sourceTitles;
    /**
     * Stored as a single blob through DataType.BYTE_ARRAY. The setter keeps the caller's array by
     * reference, so changing that array later also changes this entity's value.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] sourceIconIds;
    @DatabaseField
    private String tempFileUrls;
    /**
     * lastPlayTime, lastPosition and createTime are boxed Long, so unboxing a null from a row with
     * no value throws NullPointerException.
     */
    @DatabaseField
    private Long lastPlayTime;
    @DatabaseField
    private Long lastPosition;
    @DatabaseField
    private Long createTime;

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public Integer getCurrentNo() {
        return currentNo;
    }

    public void setCurrentNo(Integer currentNo) {
        this.currentNo = currentNo;
    }

    public String getTotalNos() {
        return totalNos;
    }

    public void setTotalNos(String totalNos) {
        this.totalNos = totalNos;
    }

    public String getSourceUrls() {
        return sourceUrls;
    }

    public void setSourceUrls(String sourceUrls) {
        this.sourceUrls = sourceUrls;
    }

    public String getSourceTitles() {
        return sourceTitles;
    }

    public void setSourceTitles(String sourceTitles) {
        this.sourceTitles = sourceTitles;
    }

    public byte[] getSourceIconIds() {
        return sourceIconIds;
    }

    public void setSourceIconIds(byte[] sourceIconIds) {
        this.sourceIconIds = sourceIconIds;
    }

    public String getTempFileUrls() {
        return tempFileUrls;
    }

    public void setTempFileUrls(String tempFileUrls) {
        this.tempFileUrls = tempFileUrls;
    }

    public Long getLastPlayTime() {
        return lastPlayTime;
    }

    /**
     * The primitive parameter is auto-boxed, so this setter can never store null.
     */
    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public Long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
