/*
 * Holds one row of a points list as mutable fields, each with one getter and one setter, with no
 * aliases and no checks.
 */
package com.melmevex.edu.functionModule.main.circle.bean;

/**
 * A user who gave points to an article (JSON of getPointUser: uid, trueName, headImg, pointNum,
 * sex).
 */
public class ArticleUserPoint {
    private int userId;
    private String trueName;
    private String headImg;
    /**
     * Points given by this one user, stored as received. Nothing here sums, bounds or validates
     * it, so 0 and negative values pass through unchanged.
     */
    private int pointNum;
    private int sex;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getPointNum() {
        return pointNum;
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
