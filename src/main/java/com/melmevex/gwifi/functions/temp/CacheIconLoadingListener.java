/*
 * Stores the loaded bitmap in VideoNewTvActivity.cacheIcon when the image loader finishes; since
 * only completion is overridden, a failed load leaves the field as it was.
 */
package com.melmevex.gwifi.functions.temp;

import android.graphics.Bitmap;
import android.view.View;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The video's cover, kept for the followed file's icon.
 */
class CacheIconLoadingListener extends SimpleImageLoadingListener {
	final VideoNewTvActivity activity;

	CacheIconLoadingListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.cacheIcon = loadedImage;
	}
}
