/*
 * Holds a circle's header data and its member list, set field by field with no checks. Getters
 * exist for circleName, summary, memberName, articleName, orgName and userList; the remaining
 * fields are only stored through their setters. Unset strings and the list stay null, and unset
 * ints stay 0.
 */
package com.melmevex.edu.functionModule.main.circle.bean;

import java.util.List;

/**
 * A circle's profile (JSON of /server/getCircleInfo) with its members in userList.
 */
public class CircleDetail {
    private int circleId;
    private String circleName;
    private String headImg;
    private String summary;
    private String backImg;
    /**
     * A text label, kept apart from memberNum, which holds the member count as an int.
     */
    private String memberName;
    /**
     * A text label, kept apart from articleNum, which holds the article count as an int.
     */
    private String articleName;
    private int isShow;
    private int createdTime;
    private int updateTime;
    private int articleNum;
    private int memberNum;
    private String orgName;
    /**
     * Members reuse ArticleUserBean, so each entry carries uid, names, sex, avatar and school. The
     * list is held by reference and is null until setUserList is called.
     */
    private List<ArticleUserBean> userList;

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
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

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public void setArticleNum(int articleNum) {
        this.articleNum = articleNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public List<ArticleUserBean> getUserList() {
        return userList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getUserList.
     */
    public void setUserList(List<ArticleUserBean> userList) {
        this.userList = userList;
    }
}
