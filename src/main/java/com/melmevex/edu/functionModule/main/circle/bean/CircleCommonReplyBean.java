/*
 * Holds one reply row and is written to and read from a Parcel, both on its own and as an element
 * of CircleCommonBean's replyList. Because of that, its parcel format is part of
 * CircleCommonBean's format too. Setters store values as given. Each short alias writes the same
 * field as its long name, so whichever setter runs last decides the value.
 */
package com.melmevex.edu.functionModule.main.circle.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reply under a comment (JSON replyList[]: mCommentId, mUserTrueName, mReplyUserTrueName,
 * mCreatedTime, mContent, mUserId, mReplyUserId). getUid/setUid, setReplyUid and setReplyTrueName are
 * other names of userId, replyUserId and replyUserTrueName. Parcelable so that it travels inside
 * CircleCommonBean.
 */
public class CircleCommonReplyBean implements Parcelable {
    /**
     * Written first to the parcel and read first back, so it must stay at the head of both
     * methods.
     */
    private int commentId;
    /**
     * Who wrote the reply.
     */
    private int userId;
    /**
     * Who is answered.
     */
    private int replyUserId;
    /**
     * Display name belonging to userId, just as replyUserTrueName belongs to replyUserId. Names
     * and ids are set separately, and nothing checks that they match.
     */
    private String userTrueName;
    private String replyUserTrueName;
    private int createdTime;
    private String content;

    /**
     * Used when the reply is built through setters. Ints start at 0 and strings at null.
     */
    public CircleCommonReplyBean() {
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

    /**
     * Writes userId. For example, setUid(3) followed by getUserId() returns 3.
     */
    public void setUid(int userId) {
        this.userId = userId;
    }

    public int getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(int replyUserId) {
        this.replyUserId = replyUserId;
    }

    /**
     * Writes replyUserId, the id of the user being answered, not the author of the reply.
     */
    public void setReplyUid(int replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getUserTrueName() {
        return userTrueName;
    }

    public void setUserTrueName(String userTrueName) {
        this.userTrueName = userTrueName;
    }

    public String getReplyUserTrueName() {
        return replyUserTrueName;
    }

    public void setReplyUserTrueName(String replyUserTrueName) {
        this.replyUserTrueName = replyUserTrueName;
    }

    public void setReplyTrueName(String replyUserTrueName) {
        this.replyUserTrueName = replyUserTrueName;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CircleCommonReplyBean(Parcel in) {
        // The read order int, int, int, string, string, int, string must match writeToParcel
        // exactly. Moving createdTime after content on one side only would read the bytes of a
        // string as an int and shift every later field.
        commentId = in.readInt();
        userId = in.readInt();
        replyUserId = in.readInt();
        userTrueName = in.readString();
        replyUserTrueName = in.readString();
        createdTime = in.readInt();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commentId);
        dest.writeInt(userId);
        dest.writeInt(replyUserId);
        dest.writeString(userTrueName);
        dest.writeString(replyUserTrueName);
        dest.writeInt(createdTime);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CircleCommonBean's Parcel constructor passes this to createTypedArrayList to rebuild each
     * reply, so it must stay public, static and named CREATOR.
     */
    public static final Creator<CircleCommonReplyBean> CREATOR = new Creator<CircleCommonReplyBean>() {
        @Override
        public CircleCommonReplyBean createFromParcel(Parcel in) {
            return new CircleCommonReplyBean(in);
        }

        @Override
        public CircleCommonReplyBean[] newArray(int size) {
            return new CircleCommonReplyBean[size];
        }
    };
}
