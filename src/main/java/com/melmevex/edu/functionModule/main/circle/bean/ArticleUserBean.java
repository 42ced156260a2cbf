/*
 * Holds one user who liked a post as plain fields set and read one to one, with no checks, so
 * unset strings stay null and unset ints stay 0. uid can be written through either setUid or
 * setUserId.
 */
package com.melmevex.edu.functionModule.main.circle.bean;

/**
 * A user in the likers list of an article (JSON userList[]: uid, userName, trueName, sex, headImg,
 * orgName). getUserId, getName, getAvatarUrl and getSchool are other names of uid, trueName, headImg
 * and orgName.
 */
public class ArticleUserBean {
    private int uid;
    private String userName;
    private String trueName;
    private int sex;
    private String headImg;
    private String orgName;

    public int getUid() {
        return uid;
    }

    public int getUserId() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Writes uid. For example, setUserId(7) makes both getUid and getUserId return 7, and the last
     * of setUid or setUserId called wins.
     */
    public void setUserId(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTrueName() {
        return trueName;
    }

    /**
     * Returns trueName, not userName. These are separate fields and neither falls back to the
     * other when null.
     */
    public String getName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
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

    public String getAvatarUrl() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getSchool() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
