/*
 * Stand-in for PictureSelector v2's com.luck.picture.lib.config.PictureMimeType: the media kinds and
 * the image format suffix the app's callers pass.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
	public static final String PNG = ".png";
	public static final String JPEG = ".jpg";

	private PictureMimeType() {
	}

	public static int ofImage() {
		return 1;
	}
}
