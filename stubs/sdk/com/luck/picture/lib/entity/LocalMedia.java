/*
 * Stand-in for PictureSelector v2's com.luck.picture.lib.entity.LocalMedia: one chosen file, its path
 * and, when cropping was asked for, the path of the cropped copy.
 */
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMedia implements Parcelable {
	private String path;
	private String cutPath;
	private boolean cut;
	private int mimeType;

	public LocalMedia() {
	}

	public LocalMedia(String path, int mimeType) {
		this.path = path;
		this.mimeType = mimeType;
	}

	protected LocalMedia(Parcel in) {
		path = in.readString();
		cutPath = in.readString();
		cut = in.readByte() != 0;
		mimeType = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		dest.writeString(cutPath);
		dest.writeByte((byte) (cut ? 1 : 0));
		dest.writeInt(mimeType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
		@Override
		public LocalMedia createFromParcel(Parcel in) {
			return new LocalMedia(in);
		}

		@Override
		public LocalMedia[] newArray(int size) {
			return new LocalMedia[size];
		}
	};

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCutPath() {
		return cutPath;
	}

	public void setCutPath(String cutPath) {
		this.cutPath = cutPath;
	}

	public boolean isCut() {
		return cut;
	}

	public void setCut(boolean cut) {
		this.cut = cut;
	}

	public int getMimeType() {
		return mimeType;
	}

	public void setMimeType(int mimeType) {
		this.mimeType = mimeType;
	}
}
