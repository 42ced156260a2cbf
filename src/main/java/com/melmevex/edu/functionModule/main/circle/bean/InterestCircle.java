/*
 * Models an interest circle as parsed from the circle list and detail responses, with display
 * texts, privacy setting, counters and the login user's membership flag. Two setters write the
 * same id, so either JSON key fills it. Alias getters expose headImg, articleNum and memberNum
 * under other names, and each pair always agrees.
 */
package com.melmevex.edu.functionModule.main.circle.bean;

/**
 * An interest circle (JSON of getCircleList and getCircleDetail). setId and setCircleId both store
 * the circleId; getAvatar, getPostNum and getUserNum are other names of headImg, articleNum and
 * memberNum.
 */
public class InterestCircle {
    /**
     * The circleId.
     */
    private int id;
    private String name;
    private String headImg;
    private String summary;
    private String backImg;
    /**
     * What the circle calls its members.
     */
    private String memberName;
    /**
     * What the circle calls its posts.
     */
    private String articleName;
    /**
     * Privacy: AppConstants.SORT_ONE members only, SORT_THREE hidden.
     */
    private int isShow;
    private int createdTime;
    private int orgId;
    private int anonymous;
    private int updateTime;
    private int articleNum;
    private int memberNum;
    /**
     * Whether the login user has joined (JSON isMember == 1).
     */
    private boolean member;

    /**
     * Returns the value stored by whichever of setId or setCircleId ran last.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Writes the same id field as setId, so a JSON object that uses the circleId key still fills
     * getId.
     */
    public void setCircleId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        return headImg;
    }

    /**
     * Alias of getHeadImg.
     */
    public String getAvatar() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBackImg() {
        return backImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getArticleName() {
        return articleName;
    }

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public int getArticleNum() {
        return articleNum;
    }

    /**
     * getPostNum and getArticleNum return the same count, and getUserNum and getMemberNum
     * likewise.
     */
    public int getPostNum() {
        return articleNum;
    }

    public void setArticleNum(int articleNum) {
        this.articleNum = articleNum;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public int getUserNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    /**
     * Defaults to false until setMember runs, so a circle parsed without membership data reads as
     * not joined.
     */
    public boolean isMember() {
        return member;
    }

    public void setMember(boolean member) {
        this.member = member;
    }
}
