/*
 * Holds one entry of a follow list as parsed from JSON: the user's id, names, sex, avatar, school
 * name and follow status, each set and read through a plain getter and setter with no derived
 * values.
 */
package com.melmevex.edu.functionModule.main.circle.bean;

/**
 * A user in a follow list (JSON followList: uid, userName, nickName, sex, headImg, orgName,
 * followStatus).
 */
public class FollowUser {
    private int uid;
    private String userName;
    private String nickName;
    private int sex;
    private String headImg;
    private String orgName;
    /**
     * Stored exactly as the JSON gives it; nothing here interprets its values.
     */
    private int followStatus;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }
}
