/*
 * Carries one contact's data (display name, phone, uid, name, head image path, optional raw image
 * bytes, a friend flag and an int type) and makes it Parcelable so Android can flatten it into a
 * Parcel and rebuild it. writeToParcel and the Parcel constructor walk the same eight fields in
 * the same order. CREATOR links them so the framework can recreate instances. The empty
 * constructor plus setters is the other way to fill one.
 */
package com.melmevex.edu.functionModule.main.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class AddContactBean implements Parcelable {
    private String mContactName;
    private String mPhone;
    private String mUid;
    private String mName;
    private String mHeadImage;
    /**
     * The only field the seven-argument constructor does not set; it stays null until
     * setmUserImage is called or a parcel supplies it.
     */
    private byte[] mUserImage;
    private boolean isFriend;
    private int mType;

    public AddContactBean() {
    }

    public AddContactBean(String mContactName, String mPhone, String mUid, String mName, String mHeadImage, boolean isFriend, int mType) {
        this.mContactName = mContactName;
        this.mPhone = mPhone;
        this.mUid = mUid;
        this.mName = mName;
        this.mHeadImage = mHeadImage;
        this.isFriend = isFriend;
        this.mType = mType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
     * other shifts every later value into the wrong field, for example a string read where the int
     * mType was written.
     */
    protected AddContactBean(Parcel in) {
        mContactName = in.readString();
        mPhone = in.readString();
        mUid = in.readString();
        mName = in.readString();
        mHeadImage = in.readString();
        // A null array written by writeByteArray comes back as null here, so a missing image
        // survives the round trip.
        mUserImage = in.createByteArray();
        // The flag travels as a single byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        isFriend = in.readByte() != 0;
        mType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContactName);
        dest.writeString(mPhone);
        dest.writeString(mUid);
        dest.writeString(mName);
        dest.writeString(mHeadImage);
        dest.writeByteArray(mUserImage);
        dest.writeByte((byte) (isFriend ? 1 : 0));
        dest.writeInt(mType);
    }

    @Override
    public int describeContents() {
        // Zero means no special objects such as file descriptors are flattened into the parcel.
        return 0;
    }

    /**
     * Required by the Parcelable contract: the framework looks up this static field to rebuild
     * objects and to allocate typed arrays.
     */
    public static final Creator<AddContactBean> CREATOR = new Creator<AddContactBean>() {
        @Override
        public AddContactBean createFromParcel(Parcel in) {
            return new AddContactBean(in);
        }

        @Override
        public AddContactBean[] newArray(int size) {
            return new AddContactBean[size];
        }
    };

    public String getmContactName() {
        return mContactName;
    }

    public void setmContactName(String mContactName) {
        this.mContactName = mContactName;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getmUid() {
        return mUid;
    }

    public void setmUid(String mUid) {
        this.mUid = mUid;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmHeadImage() {
        return mHeadImage;
    }

    public void setmHeadImage(String mHeadImage) {
        this.mHeadImage = mHeadImage;
    }

    public byte[] getmUserImage() {
        return mUserImage;
    }

    public void setmUserImage(byte[] mUserImage) {
        this.mUserImage = mUserImage;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    @Override
    public String toString() {
        // Prints every byte of mUserImage through Arrays.toString, so a large image makes a very
        // long string; a null array prints as null.
        return "AddContactBean{" +
                "mContactName='" + mContactName + '\'' +
                ", mPhone='" + mPhone + '\'' +
                ", mUid='" + mUid + '\'' +
                ", mName='" + mName + '\'' +
                ", mHeadImage='" + mHeadImage + '\'' +
                ", mUserImage=" + Arrays.toString(mUserImage) +
                ", isFriend=" + isFriend +
                ", mType=" + mType +
                '}';
    }
}
