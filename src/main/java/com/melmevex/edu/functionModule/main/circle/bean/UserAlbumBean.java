/*
 * Describes one album image with its owner, path and sort position, filled by a JSON parser
 * through setters. It implements Parcelable so a list of these can be written inside
 * CircleUserBean's Parcel. Its fields are written and read in one fixed order shared by the Parcel
 * constructor and writeToParcel.
 */
package com.melmevex.edu.functionModule.main.circle.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a user's album (JSON uAlbum[]: user_id, user_img_path, user_img_sort). setImgSort and
 * setSort store the same field. Parcelable so that it travels inside CircleUserBean.
 */
public class UserAlbumBean implements Parcelable {
    private int userId;
    private String imgPath;
    /**
     * Position of the image in the album.
     */
    private int sort;

    public UserAlbumBean() {
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * setSort and setImgSort both write sort, so either JSON key sets the image position.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setImgSort(int sort) {
        this.sort = sort;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected UserAlbumBean(Parcel in) {
        // Must mirror writeToParcel exactly: userId, imgPath, then sort.
        userId = in.readInt();
        imgPath = in.readString();
        sort = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same three-field order is also relied on when CircleUserBean rebuilds its albumList
        // through CREATOR.
        dest.writeInt(userId);
        dest.writeString(imgPath);
        dest.writeInt(sort);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Passed to createTypedArrayList by CircleUserBean to recreate each album entry.
     */
    public static final Creator<UserAlbumBean> CREATOR = new Creator<UserAlbumBean>() {
        @Override
        public UserAlbumBean createFromParcel(Parcel in) {
            return new UserAlbumBean(in);
        }

        @Override
        public UserAlbumBean[] newArray(int size) {
            return new UserAlbumBean[size];
        }
    };
}
