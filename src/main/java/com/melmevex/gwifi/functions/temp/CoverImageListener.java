/*
 * Keeps the finished bitmap in VideoTvActivity.coverBitmap, tying this listener to VideoTvActivity
 * rather than VideoNewTvActivity; a failed load leaves the field untouched.
 */
package com.melmevex.gwifi.functions.temp;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The video's cover on the detail page, kept for the followed file's icon.
 */
class CoverImageListener extends SimpleImageLoadingListener {
	final VideoTvActivity activity;

	CoverImageListener(VideoTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.coverBitmap = loadedImage;
	}
}
