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

	public LocalMedia(String path) {
		this.path = path;
	}

	protected LocalMedia(Parcel in) {
		path = in.readString();
		cutPath = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		dest.writeString(cutPath);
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

	public String getCutPath() {
		return cutPath;
	}

	public void setCutPath(String cutPath) {
		this.cutPath = cutPath;
	}
}
