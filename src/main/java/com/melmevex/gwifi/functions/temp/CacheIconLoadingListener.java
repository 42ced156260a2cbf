package com.melmevex.gwifi.functions.temp;

import android.graphics.Bitmap;
import android.view.View;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The video's cover, kept for the followed file's icon.
 */
class CacheIconLoadingListener implements ImageLoadingListener {
	final VideoNewTvActivity activity;

	CacheIconLoadingListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.cacheIcon = loadedImage;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
