/*
 * Carries one contact's profile (nickname, username, group nickname, avatar address, uid, sex,
 * student or staff number, campus, department, grade, class, dorm, user type, an int type and
 * optional image bytes) and makes it Parcelable. Data enters through the thirteen-argument
 * constructor, the setters, or the Parcel constructor reached via CREATOR. writeToParcel and the
 * Parcel constructor are a matched pair that must list all fifteen fields in the same order.
 */
package com.melmevex.edu.functionModule.main.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class ContactListBean implements Parcelable {

    private String mName;        //用户昵称
    private String mUsername;        //用户名
    /**
     * The one int field; it is parceled with writeInt and readInt in fourth position on both
     * sides.
     */
    private int mType;
    private String mImage;        //头像地址
    private String mGroupNickname;    //群昵称
    private String mUid;        //用户id
    private String mSex;    //性别
    private String mStuId;    //用户学号或教工号
    private String mUserCampus;    //校区字段
    private String mUserDepartment;        //部门
    private String mUserGrade;    //年级字段
    private String mUserClass;        //用户班级字段
    private String mUserDorm;            //用户的宿舍字段
    private String mUserType;    //用户类型
    /**
     * Raw image data; null unless setmUserImage is called or a parcel supplies it, because the
     * full constructor does not take it.
     */
    private byte[] mUserImage;

    public ContactListBean() {
    }

    /**
     * Argument order (uid, username, name, image, sex, ...) differs from both the field order and
     * the parcel order, so callers must match arguments by position with care; mGroupNickname and
     * mUserImage are left null.
     */
    public ContactListBean(String mUid, String mUsername, String mName, String mImage, String mSex, String mStuId, String mUserCampus, String mUserDepartment, String mUserGrade, String mUserClass, String mUserDorm, String mUserType, int mType) {
        this.mUid = mUid;
        this.mImage = mImage;
        this.mName = mName;
        this.mSex = mSex;
        this.mStuId = mStuId;
        this.mType = mType;
        this.mUserCampus = mUserCampus;
        this.mUserClass = mUserClass;
        this.mUserDepartment = mUserDepartment;
        this.mUserDorm = mUserDorm;
        this.mUserGrade = mUserGrade;
        this.mUsername = mUsername;
        this.mUserType = mUserType;
    }

    /**
     * Mirrors writeToParcel field for field: mType is read as an int between mGroupNickname and
     * mImage, and the byte array comes last. Any change to one method needs the same change in the
     * other, or later fields receive the wrong values.
     */
    protected ContactListBean(Parcel in) {
        mName = in.readString();
        mUsername = in.readString();
        mGroupNickname = in.readString();
        mType = in.readInt();
        mImage = in.readString();
        mUid = in.readString();
        mSex = in.readString();
        mStuId = in.readString();
        mUserCampus = in.readString();
        mUserDepartment = in.readString();
        mUserGrade = in.readString();
        mUserClass = in.readString();
        mUserDorm = in.readString();
        mUserType = in.readString();
        // createByteArray returns null when a null array was written, so an absent image stays
        // absent.
        mUserImage = in.createByteArray();
    }

    public String getmImage() {
        return mImage;
    }

    public void setmImage(String mImage) {
        this.mImage = mImage;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmSex() {
        return mSex;
    }

    public void setmSex(String mSex) {
        this.mSex = mSex;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmUserCampus() {
        return mUserCampus;
    }

    public void setmUserCampus(String mUserCampus) {
        this.mUserCampus = mUserCampus;
    }

    public String getmUserClass() {
        return mUserClass;
    }

    public void setmUserClass(String mUserClass) {
        this.mUserClass = mUserClass;
    }

    public String getmUserDepartment() {
        return mUserDepartment;
    }

    public void setmUserDepartment(String mUserDepartment) {
        this.mUserDepartment = mUserDepartment;
    }

    public String getmUserDorm() {
        return mUserDorm;
    }

    public void setmUserDorm(String mUserDorm) {
        this.mUserDorm = mUserDorm;
    }

    public String getmUserGrade() {
        return mUserGrade;
    }

    public void setmUserGrade(String mUserGrade) {
        this.mUserGrade = mUserGrade;
    }

    public String getmUsername() {
        return mUsername;
    }

    public void setmUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public String getmUserType() {
        return mUserType;
    }

    public void setmUserType(String mUserType) {
        this.mUserType = mUserType;
    }

    public String getmStuId() {
        return mStuId;
    }

    public void setmStuId(String mStuId) {
        this.mStuId = mStuId;
    }

    public byte[] getmUserImage() {
        return mUserImage;
    }

    public void setmUserImage(byte[] mUserImage) {
        this.mUserImage = mUserImage;
    }

    public String getmUid() {
        return mUid;
    }

    public void setmUid(String mUid) {
        this.mUid = mUid;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getmGroupNickname() {
        return mGroupNickname;
    }

    public void setmGroupNickname(String mGroupNickname) {
        this.mGroupNickname = mGroupNickname;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mUsername);
        dest.writeString(mGroupNickname);
        // Written fourth to match the readInt position in the Parcel constructor.
        dest.writeInt(mType);
        dest.writeString(mImage);
        dest.writeString(mUid);
        dest.writeString(mSex);
        dest.writeString(mStuId);
        dest.writeString(mUserCampus);
        dest.writeString(mUserDepartment);
        dest.writeString(mUserGrade);
        dest.writeString(mUserClass);
        dest.writeString(mUserDorm);
        dest.writeString(mUserType);
        // Last entry; writeByteArray records the length before the bytes, so a null array is
        // handled too and read back as null.
        dest.writeByteArray(mUserImage);
    }

    /**
     * Static factory the Parcelable framework requires; createFromParcel delegates to the
     * protected Parcel constructor, and newArray only allocates an empty array of the given size.
     */
    public static final Creator<ContactListBean> CREATOR = new Creator<ContactListBean>() {
        @Override
        public ContactListBean createFromParcel(Parcel in) {
            return new ContactListBean(in);
        }

        @Override
        public ContactListBean[] newArray(int size) {
            return new ContactListBean[size];
        }
    };

    @Override
    public String toString() {
        // Includes every field, with the image bytes printed element by element through
        // Arrays.toString.
        return "ContactListBean{" +
                "mName='" + mName + '\'' +
                ", mUsername='" + mUsername + '\'' +
                ", mType=" + mType +
                ", mImage='" + mImage + '\'' +
                ", mGroupNickname='" + mGroupNickname + '\'' +
                ", mUid='" + mUid + '\'' +
                ", mSex='" + mSex + '\'' +
                ", mStuId='" + mStuId + '\'' +
                ", mUserCampus='" + mUserCampus + '\'' +
                ", mUserDepartment='" + mUserDepartment + '\'' +
                ", mUserGrade='" + mUserGrade + '\'' +
                ", mUserClass='" + mUserClass + '\'' +
                ", mUserDorm='" + mUserDorm + '\'' +
                ", mUserType='" + mUserType + '\'' +
                ", mUserImage=" + Arrays.toString(mUserImage) +
                '}';
    }
}
