/*
 * Carries a user's circle profile from the JSON layer to the screens and across component
 * boundaries as a Parcel. Plain fields are set through setters during parsing. Several getters are
 * aliases that read the same field, so callers that use either name see one value. The Parcel
 * constructor and writeToParcel must walk the same fields in the same order, with the album images
 * travelling as a nested typed list of UserAlbumBean. CREATOR is the entry point Android uses to
 * rebuild the bean on the receiving side.
 */
package com.melmevex.edu.functionModule.main.circle.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A user's circle profile (JSON of getUserDetail and getRecommendUser). getNickname and getName
 * read trueName, getAvatar headImg and getSchoolId orgId.
 * Parcelable: it is handed to UserDetailFragment in its arguments.
 */
public class CircleUserBean implements Parcelable {
    private int tableId;
    private int userId;
    private int sex;
    private int userLevel;
    /**
     * The school's id.
     */
    private int orgId;
    private int isFriend;
    /**
     * Index into AppConstants.PRIVACY_LABELS.
     */
    private int emotion;
    /**
     * Index into AppConstants.FRIEND_LABELS.
     */
    private int find;
    private String backImg;
    private String trueName;
    private String userName;
    private String orgName;
    private String headImg;
    /**
     * The circles the user has joined, as one text.
     */
    private String circleList;
    /**
     * yyyy-MM-dd.
     */
    private String birth;
    private String home;
    private String city;
    private String sign;
    /**
     * Comma separated.
     */
    private String tags;
    private List<UserAlbumBean> albumList;

    /**
     * The public no-argument constructor lets a JSON parser create the bean and then fill it
     * through the setters.
     */
    public CircleUserBean() {
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * Returns orgId, so there is no separate school id field; changing orgId changes what this
     * returns.
     */
    public int getSchoolId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    /**
     * setIsFriend and setFriend both write isFriend, so a parser may map either JSON name onto the
     * same value.
     */
    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public void setFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getEmotion() {
        return emotion;
    }

    public void setEmotion(int emotion) {
        this.emotion = emotion;
    }

    public int getFind() {
        return find;
    }

    public void setFind(int find) {
        this.find = find;
    }

    public String getBackImg() {
        return backImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public String getTrueName() {
        return trueName;
    }

    /**
     * getTrueName, getNickname and getName all return trueName; setting trueName changes all
     * three.
     */
    public String getNickname() {
        return trueName;
    }

    public String getName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getHeadImg() {
        return headImg;
    }

    /**
     * Same field as getHeadImg; setHeadImg is the only way to change what both return.
     */
    public String getAvatar() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getCircleList() {
        return circleList;
    }

    public void setCircleList(String circleList) {
        this.circleList = circleList;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public List<UserAlbumBean> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<UserAlbumBean> albumList) {
        this.albumList = albumList;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CircleUserBean(Parcel in) {
        // A Parcel carries no field names, only positions, so any field added, removed or moved
        // here must be changed in the same place in writeToParcel, or every later field is read
        // from the wrong slot.
        tableId = in.readInt();
        userId = in.readInt();
        sex = in.readInt();
        userLevel = in.readInt();
        orgId = in.readInt();
        isFriend = in.readInt();
        emotion = in.readInt();
        find = in.readInt();
        backImg = in.readString();
        trueName = in.readString();
        userName = in.readString();
        orgName = in.readString();
        headImg = in.readString();
        circleList = in.readString();
        birth = in.readString();
        home = in.readString();
        city = in.readString();
        sign = in.readString();
        tags = in.readString();
        // Rebuilds the album through UserAlbumBean.CREATOR, so UserAlbumBean's own Parcel order
        // must stay matched as well; a null list written by writeTypedList comes back null.
        albumList = in.createTypedArrayList(UserAlbumBean.CREATOR);
    }

    /**
     * The eight ints come first, then the eleven strings, then the album list; this is the
     * sequence the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tableId);
        dest.writeInt(userId);
        dest.writeInt(sex);
        dest.writeInt(userLevel);
        dest.writeInt(orgId);
        dest.writeInt(isFriend);
        dest.writeInt(emotion);
        dest.writeInt(find);
        dest.writeString(backImg);
        dest.writeString(trueName);
        dest.writeString(userName);
        dest.writeString(orgName);
        dest.writeString(headImg);
        dest.writeString(circleList);
        dest.writeString(birth);
        dest.writeString(home);
        dest.writeString(city);
        dest.writeString(sign);
        dest.writeString(tags);
        dest.writeTypedList(albumList);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to recreate the bean from a Parcel, for example when
     * UserDetailFragment reads its arguments.
     */
    public static final Creator<CircleUserBean> CREATOR = new Creator<CircleUserBean>() {
        @Override
        public CircleUserBean createFromParcel(Parcel in) {
            return new CircleUserBean(in);
        }

        @Override
        public CircleUserBean[] newArray(int size) {
            return new CircleUserBean[size];
        }
    };
}
