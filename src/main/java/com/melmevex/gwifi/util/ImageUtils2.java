package com.melmevex.gwifi.util;

import android.graphics.Bitmap;

public class ImageUtils2 {

	/**
	 * 拉伸到给定宽高
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
