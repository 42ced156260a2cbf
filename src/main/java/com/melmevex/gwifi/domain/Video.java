/*
 * A Serializable video descriptor with its title, images, tags, episode counts, download count and
 * total file size, filled through setters.
 */
package com.melmevex.gwifi.domain;

import java.io.Serializable;

/**
 * 视频
 */
public class Video implements Serializable {

    /**
     * id has a getter but no setter here, so a Video built in code keeps id null.
     */
    private Integer id;
    private Integer sid;
    private String title;
    private String subTitle;
    private String imageUrl;
    private String tags;
    /**
     * speed, totalEpisode, availableEpisode and downloadCount are Integer, so each stays null
     * until set. An expression such as getAvailableEpisode() < getTotalEpisode() unboxes both
     * values and throws NullPointerException if either one is null.
     */
    private Integer speed;
    private Integer totalEpisode;
    private Integer availableEpisode;
    private Integer downloadCount;
    /**
     * fileTotalSize is a primitive long, so it is 0 until set, never null.
     */
    private long fileTotalSize;
    /**
     * TV is written through setTV and starts as false.
     */
    private boolean TV;

    public Integer getId() {
        return id;
    }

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

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTags() {
        return tags;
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

    public Integer getTotalEpisode() {
        return totalEpisode;
    }

    public void setTotalEpisode(Integer totalEpisode) {
        this.totalEpisode = totalEpisode;
    }

    public Integer getAvailableEpisode() {
        return availableEpisode;
    }

    public void setAvailableEpisode(Integer availableEpisode) {
        this.availableEpisode = availableEpisode;
    }

    public Integer getDownloadCount() {
        return downloadCount;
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

    public void setTV(boolean TV) {
        this.TV = TV;
    }
}
