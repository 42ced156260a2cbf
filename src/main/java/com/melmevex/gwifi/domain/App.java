/*
 * Describes one downloadable app, with its identifier, display data, download file and reward
 * points. It implements Serializable so it can be passed as a serializable extra, and Game reuses
 * all of its fields by extending it.
 */
package com.melmevex.gwifi.domain;

import java.io.Serializable;

/**
 * 应用
 */
public class App implements Serializable {

    /**
     * Boxed, so it stays null until set.
     */
    private Integer sid;
    private String title;
    private String imageUrl;
    /**
     * Only a setter exists here; no getter reads it back.
     */
    private String tags;
    /**
     * Boxed Integer; getSpeed returns null if it was never set.
     */
    private Integer speed;
    /**
     * Only a setter exists here.
     */
    private Integer downloadCount;
    /**
     * Primitive, so it reads 0 when never set, unlike the boxed fields.
     */
    private long fileTotalSize;
    /**
     * Returned as set by getPackageName.
     */
    private String packageName;
    /**
     * Boxed, so getAppPointsReward may return null.
     */
    private Integer appPointsReward;
    /**
     * Returned as set by getFileUrl.
     */
    private String fileUrl;

    public Integer getSid() {
        return sid;
    }

    public void setSid(Integer sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
    }

    public void setDownloadCount(Integer downloadCount) {
        this.downloadCount = downloadCount;
    }

    public long getFileTotalSize() {
        return fileTotalSize;
    }

    public void setFileTotalSize(long fileTotalSize) {
        this.fileTotalSize = fileTotalSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getAppPointsReward() {
        return appPointsReward;
    }

    public void setAppPointsReward(Integer appPointsReward) {
        this.appPointsReward = appPointsReward;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
