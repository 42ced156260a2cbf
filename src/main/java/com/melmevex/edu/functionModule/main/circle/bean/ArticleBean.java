/*
 * Keeps one circle post as plain mutable state. Every setter stores its argument unchanged, and
 * every getter returns the stored field, with no check or conversion. A field never set reads as 0
 * or null. The alias getters have no separate storage: a value written under one name is read back
 * under every other name of the same field. Counts, flags and times are all held as raw ints, so a
 * caller decides how to interpret 0.
 */
package com.melmevex.edu.functionModule.main.circle.bean;

import java.util.List;

/**
 * A post of the circle, filled from the article JSON (getArticleList, getArticleDetail, getTopArticle).
 * Times are epoch seconds. The adapters were written against several versions, so some fields are
 * read and written under more than one name (getId is articleId, getLikeCount/getLikeNum are thumbs,
 * ...); each name reaches the same field. A placeholder row has content, orgName and image1 null.
 */
public class ArticleBean {
    /**
     * Read by both getArticleId and getId; setArticleId is the only writer, so the two getters can
     * never disagree.
     */
    private int articleId;
    private int circleId;
    /**
     * Number of comments.
     */
    private int comments;
    /**
     * Epoch seconds.
     */
    private int createdTime;
    private int isTop;
    private int permission;
    /**
     * Number of shares.
     */
    private int shares;
    /**
     * Number of likes.
     */
    private int thumbs;
    /**
     * Number of views.
     */
    private int hits;
    /**
     * The author's uid.
     */
    private int uid;
    /**
     * Read by getAnonymous and getIsAnonymous and written only by setAnonymous; it is held as an
     * int flag, not a boolean.
     */
    private int anonymous;
    private int articleType;
    private int updatedTime;
    private int sex;
    /**
     * 1 when the login user has liked the article.
     */
    private int isThumb;
    private int circleIsReward;
    /**
     * Nothing sets it, so it stays 0.
     */
    private int videoFlag;
    private String content;
    private String image1;
    private String image2;
    private String image3;
    private String image4;
    private String image5;
    private String image6;
    private String image7;
    private String image8;
    private String image9;
    private String trueName;
    private String headImg;
    /**
     * The author's school.
     */
    private String orgName;
    private String circleName;
    /**
     * The users who liked the article.
     */
    private List<ArticleUserBean> userList;

    public int getArticleId() {
        return articleId;
    }

    public int getId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public int getComments() {
        return comments;
    }

    /**
     * Returns comments, the same value as getComments and getCommentNum. setComments is the only
     * setter, so all three follow it.
     */
    public int getCommentCount() {
        return comments;
    }

    public int getCommentNum() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    /**
     * Returns seconds, not milliseconds. A caller building a java.util.Date or using
     * System.currentTimeMillis must multiply by 1000 first.
     */
    public int getCreateTime() {
        return createdTime;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public int getShares() {
        return shares;
    }

    /**
     * Reads shares. setShares, setShareCount and setShareNum all write it, so the last of them
     * called decides what all three share getters return.
     */
    public int getShareCount() {
        return shares;
    }

    public int getShareNum() {
        return shares;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }

    public void setShareCount(int shares) {
        this.shares = shares;
    }

    public void setShareNum(int shares) {
        this.shares = shares;
    }

    public int getThumbs() {
        return thumbs;
    }

    /**
     * Reads thumbs. For example, setLikeNum(5) then setThumbs(6) makes getLikeCount, getLikeNum
     * and getThumbs all return 6.
     */
    public int getLikeCount() {
        return thumbs;
    }

    public int getLikeNum() {
        return thumbs;
    }

    public void setThumbs(int thumbs) {
        this.thumbs = thumbs;
    }

    public void setLikeCount(int thumbs) {
        this.thumbs = thumbs;
    }

    public void setLikeNum(int thumbs) {
        this.thumbs = thumbs;
    }

    public int getHits() {
        return hits;
    }

    /**
     * Returns hits, the same value as getHits and getBrowseNum. setHits is the only setter.
     */
    public int getBrowseCount() {
        return hits;
    }

    public int getBrowseNum() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getUid() {
        return uid;
    }

    /**
     * Returns uid, the same value as getUid, so both identify the author.
     */
    public int getArticleUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public int getIsAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public int getArticleType() {
        return articleType;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public void setUpdatedTime(int updatedTime) {
        this.updatedTime = updatedTime;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIsThumb() {
        return isThumb;
    }

    public int getIsLike() {
        return isThumb;
    }

    /**
     * The same int as getIsThumb and getIsLike, returned as stored. A caller testing for a like
     * compares it with 1 rather than treating it as a boolean.
     */
    public int getLikeStatus() {
        return isThumb;
    }

    public void setIsThumb(int isThumb) {
        this.isThumb = isThumb;
    }

    public void setCircleIsReward(int circleIsReward) {
        this.circleIsReward = circleIsReward;
    }

    public int getVideoFlag() {
        return videoFlag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage1() {
        return image1;
    }

    /**
     * Returns image1. The nine image slots are independent fields and nothing packs them, so
     * image3 may hold a value while image2 is null; callers should check each slot rather than
     * stop at the first null.
     */
    public String getImg1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getImg2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public String getImg3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getImage4() {
        return image4;
    }

    public String getImg4() {
        return image4;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public String getImage5() {
        return image5;
    }

    public String getImg5() {
        return image5;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }

    public String getImage6() {
        return image6;
    }

    public String getImg6() {
        return image6;
    }

    public void setImage6(String image6) {
        this.image6 = image6;
    }

    public String getImage7() {
        return image7;
    }

    public String getImg7() {
        return image7;
    }

    public void setImage7(String image7) {
        this.image7 = image7;
    }

    public String getImage8() {
        return image8;
    }

    public String getImg8() {
        return image8;
    }

    public void setImage8(String image8) {
        this.image8 = image8;
    }

    public String getImage9() {
        return image9;
    }

    public String getImg9() {
        return image9;
    }

    public void setImage9(String image9) {
        this.image9 = image9;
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

    public String getOrgName() {
        return orgName;
    }

    /**
     * getSchool and getSchoolName return the same reference as getOrgName.
     */
    public String getSchool() {
        return orgName;
    }

    public String getSchoolName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public List<ArticleUserBean> getUserList() {
        return userList;
    }

    /**
     * Returns the very list reference held in userList, the same one getUserList gives. It is null
     * until setUserList is called, and a change made through either getter is seen by both.
     */
    public List<ArticleUserBean> getLikeUsers() {
        return userList;
    }

    /**
     * Stores the reference it is given, not a copy, so later edits to the caller's list show
     * through both getters.
     */
    public void setUserList(List<ArticleUserBean> userList) {
        this.userList = userList;
    }
}
