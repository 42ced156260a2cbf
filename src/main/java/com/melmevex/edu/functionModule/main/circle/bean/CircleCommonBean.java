/*
 * Holds one comment and its nested replies, and is rebuilt by Android through CREATOR.
 * writeToParcel and the Parcel constructor must list the same fields, in the same order, with the
 * same types. replyList is parceled with CircleCommonReplyBean.CREATOR, so changing the parcel
 * layout of either class means checking both. The like state is a boolean here, unlike the int
 * flags on ArticleBean.
 */
package com.melmevex.edu.functionModule.main.circle.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A comment on an article (JSON of getArticleComment). getUid, getUserTrueName and getSchool are
 * other names of userId, trueName and orgName; setIsThumb and setThumbed both store the like state.
 * Parcelable for the reply screen; sorts newest first for the "by time" order.
 */
public class CircleCommonBean implements Parcelable, Comparable<CircleCommonBean> {
    private int commentId;
    /**
     * Who wrote the comment.
     */
    private int userId;
    private int parentId;
    private int articleId;
    /**
     * Epoch seconds.
     */
    private int createdTime;
    /**
     * Number of likes.
     */
    private int thumbs;
    private int sex;
    /**
     * Position in the comment list, counted from 1 on the client.
     */
    private int floor;
    private String content;
    private String picture;
    private String trueName;
    private String userAvatar;
    private String orgName;
    /**
     * Whether the login user has liked the comment (JSON isThumb == 1).
     */
    private boolean thumbed;
    private List<CircleCommonReplyBean> replyList;

    /**
     * Used when the bean is built through setters. All ints start at 0, strings and replyList at
     * null, and thumbed at false.
     */
    public CircleCommonBean() {
    }

    public int getCommentId() {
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

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public int getThumbs() {
        return thumbs;
    }

    public void setThumbs(int thumbs) {
        this.thumbs = thumbs;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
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

    public String getUserTrueName() {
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

    public String getSchool() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public boolean isThumb() {
        return thumbed;
    }

    public void setIsThumb(boolean thumbed) {
        this.thumbed = thumbed;
    }

    public void setThumbed(boolean thumbed) {
        this.thumbed = thumbed;
    }

    public List<CircleCommonReplyBean> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<CircleCommonReplyBean> replyList) {
        this.replyList = replyList;
    }

    /**
     * Newest first, by createdTime.
     */
    @Override
    public int compareTo(CircleCommonBean another) {
        // Compares the other comment's time against this one's, which reverses the natural order.
        // With this at 100 and another at 200 the result is positive, so this comment sorts after
        // the newer one. Integer.compare avoids the overflow that subtracting two ints could give.
        // Equal times return 0, and Collections.sort is stable, so ties keep their input order.
        return Integer.compare(another.createdTime, createdTime);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CircleCommonBean(Parcel in) {
        commentId = in.readInt();
        userId = in.readInt();
        parentId = in.readInt();
        articleId = in.readInt();
        createdTime = in.readInt();
        thumbs = in.readInt();
        sex = in.readInt();
        floor = in.readInt();
        // readString gives back null where writeString was given null, so a null picture or name
        // survives the round trip.
        content = in.readString();
        picture = in.readString();
        trueName = in.readString();
        userAvatar = in.readString();
        orgName = in.readString();
        // Reads a byte because writeToParcel stores the boolean as 1 or 0. Any nonzero byte reads
        // as true.
        thumbed = in.readByte() != 0;
        // createTypedArrayList returns null when writeTypedList was given null, so a comment
        // without replies still has a null replyList after unparceling.
        replyList = in.createTypedArrayList(CircleCommonReplyBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commentId);
        dest.writeInt(userId);
        dest.writeInt(parentId);
        dest.writeInt(articleId);
        dest.writeInt(createdTime);
        dest.writeInt(thumbs);
        dest.writeInt(sex);
        dest.writeInt(floor);
        dest.writeString(content);
        dest.writeString(picture);
        dest.writeString(trueName);
        dest.writeString(userAvatar);
        dest.writeString(orgName);
        dest.writeByte((byte) (thumbed ? 1 : 0));
        dest.writeTypedList(replyList);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling, so renaming
     * it or making it non-public breaks the rebuild.
     */
    public static final Creator<CircleCommonBean> CREATOR = new Creator<CircleCommonBean>() {
        @Override
        public CircleCommonBean createFromParcel(Parcel in) {
            return new CircleCommonBean(in);
        }

        @Override
        public CircleCommonBean[] newArray(int size) {
            // Only allocates the array; every element starts as null.
            return new CircleCommonBean[size];
        }
    };
}
