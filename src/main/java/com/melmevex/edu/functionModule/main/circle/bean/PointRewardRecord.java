/*
 * Holds one points reward record from the reward-history response. It keeps the giver's display
 * data and how many points were given, together with the rewarded article's id, author, time,
 * text, image and anonymous flag. Every field is filled through setters, and most are read back
 * unchanged through getters for display.
 */
package com.melmevex.edu.functionModule.main.circle.bean;

/**
 * One points reward (JSON of getPointRecord): who gave how many points to which article.
 */
public class PointRewardRecord {
    private int id;
    /**
     * The number of points given in this one reward.
     */
    private int point;
    /**
     * Epoch seconds.
     */
    private int rewardCreateTime;
    private String username;
    private String trueName;
    private String userAvatar;
    private int sex;
    private String orgName;
    private int articleId;
    private int articleUid;
    /**
     * Like rewardCreateTime, an int time value copied as received; this class does no conversion
     * on it.
     */
    private int articleCreateTime;
    private String articleContent;
    private String articleImage;
    /**
     * Copied from the JSON without interpretation; any mapping of its values is left to the
     * callers.
     */
    private int articleAnonymous;

    public void setId(int id) {
        this.id = id;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getRewardCreateTime() {
        return rewardCreateTime;
    }

    public void setRewardCreateTime(int rewardCreateTime) {
        this.rewardCreateTime = rewardCreateTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getArticleUid() {
        return articleUid;
    }

    public void setArticleUid(int articleUid) {
        this.articleUid = articleUid;
    }

    public int getArticleCreateTime() {
        return articleCreateTime;
    }

    public void setArticleCreateTime(int articleCreateTime) {
        this.articleCreateTime = articleCreateTime;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public String getArticleImage() {
        return articleImage;
    }

    public void setArticleImage(String articleImage) {
        this.articleImage = articleImage;
    }

    public int getArticleAnonymous() {
        return articleAnonymous;
    }

    public void setArticleAnonymous(int articleAnonymous) {
        this.articleAnonymous = articleAnonymous;
    }
}
