/*
 * Models one comment or like notice, filled from JSON or rebuilt from a Parcel when a broadcast
 * delivers it. Getter aliases give other callers their own names for the same fields, so each pair
 * always agrees. getType derives the comment-or-reply kind from parentId, and compareTo orders
 * notices by createdTime so that sorting a list puts the latest first. The Parcel constructor and
 * writeToParcel share one fixed field order that must be kept in step.
 */
package com.melmevex.edu.functionModule.main.circle.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment or like notice on one of the login user's articles (JSON of getCommentNotice and of
 * the IM push). getId, getUid, getCreateTime, getSourceContent, getUserName, getNickname and
 * getAvatar are other names of commentId, userId, createdTime, parentContent, username, trueName and
 * userAvatar. Parcelable for the new-notice broadcast; sorts newest first.
 */
public class CommentsNotice implements Parcelable, Comparable<CommentsNotice> {
    /**
     * Read back through both getCommentId and getId.
     */
    private int commentId;
    /**
     * The commenting user.
     */
    private int userId;
    private String content;
    private String picture;
    /**
     * Epoch seconds.
     */
    private int createdTime;
    /**
     * The comment answered; 0 when the notice answers the article itself.
     */
    private int parentId;
    private String parentContent;
    private int articleId;
    private int articleUid;
    private int articleCreateTime;
    private String articleContent;
    private String articleImage;
    private String username;
    private String trueName;
    private String userAvatar;
    private int sex;
    private String orgName;
    /**
     * 1 for a like notice, 0 for a comment notice.
     */
    private int isThumb;

    /**
     * The no-argument constructor lets a JSON parser build the notice before calling the setters.
     */
    public CommentsNotice() {
    }

    public int getCommentId() {
        return commentId;
    }

    /**
     * Alias of getCommentId; both read commentId.
     */
    public int getId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getUserId() {
        return userId;
    }

    public int getUid() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    /**
     * Alias of getCreatedTime, returning the same epoch seconds.
     */
    public int getCreateTime() {
        return createdTime;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getParentContent() {
        return parentContent;
    }

    public String getSourceContent() {
        return parentContent;
    }

    public void setParentContent(String parentContent) {
        this.parentContent = parentContent;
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

    public String getUsername() {
        return username;
    }

    /**
     * getUsername and getUserName both return username; note that getNickname returns trueName,
     * not username.
     */
    public String getUserName() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTrueName() {
        return trueName;
    }

    public String getNickname() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getAvatar() {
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

    public int getIsThumb() {
        return isThumb;
    }

    public void setIsThumb(int isThumb) {
        this.isThumb = isThumb;
    }

    /**
     * 0 for a comment on the article, 1 for a reply to a comment (parentId set).
     */
    public int getType() {
        // Only parentId decides the kind: a notice with parentId 0 gives 0, and one with parentId
        // 57 gives 1. An unset parentId stays 0, so it counts as an article comment.
        return parentId == 0 ? 0 : 1;
    }

    /**
     * Newest first, by createdTime.
     */
    @Override
    public int compareTo(CommentsNotice another) {
        // The arguments are swapped to get descending order: with this.createdTime 100 and
        // another.createdTime 200, Integer.compare(200, 100) is positive, so this notice sorts
        // after the newer one. Integer.compare avoids the overflow a plain subtraction could hit.
        return Integer.compare(another.createdTime, createdTime);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CommentsNotice(Parcel in) {
        // Reads the ints and strings interleaved exactly as written, including articleUid and
        // articleCreateTime between articleId and articleContent; a mismatch shifts every later
        // field.
        commentId = in.readInt();
        userId = in.readInt();
        content = in.readString();
        picture = in.readString();
        createdTime = in.readInt();
        parentId = in.readInt();
        parentContent = in.readString();
        articleId = in.readInt();
        articleUid = in.readInt();
        articleCreateTime = in.readInt();
        articleContent = in.readString();
        articleImage = in.readString();
        username = in.readString();
        trueName = in.readString();
        userAvatar = in.readString();
        sex = in.readInt();
        orgName = in.readString();
        isThumb = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is the contract with the Parcel constructor: commentId, userId, content, picture,
        // createdTime, parentId, parentContent, then the article fields, user fields, sex, orgName
        // and isThumb last.
        dest.writeInt(commentId);
        dest.writeInt(userId);
        dest.writeString(content);
        dest.writeString(picture);
        dest.writeInt(createdTime);
        dest.writeInt(parentId);
        dest.writeString(parentContent);
        dest.writeInt(articleId);
        dest.writeInt(articleUid);
        dest.writeInt(articleCreateTime);
        dest.writeString(articleContent);
        dest.writeString(articleImage);
        dest.writeString(username);
        dest.writeString(trueName);
        dest.writeString(userAvatar);
        dest.writeInt(sex);
        dest.writeString(orgName);
        dest.writeInt(isThumb);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static field to recreate notices carried in an Intent, such as the
     * new-notice broadcast.
     */
    public static final Creator<CommentsNotice> CREATOR = new Creator<CommentsNotice>() {
        @Override
        public CommentsNotice createFromParcel(Parcel in) {
            return new CommentsNotice(in);
        }

        @Override
        public CommentsNotice[] newArray(int size) {
            return new CommentsNotice[size];
        }
    };
}
