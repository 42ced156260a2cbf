package com.melmevex.gwifi.functions.temp;

import android.graphics.Bitmap;
import android.view.View;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The detail page's ad image: once loaded, the ad block is shown.
 */
class DetailAdLoadingListener implements ImageLoadingListener {
	final VideoNewTvActivity activity;

	DetailAdLoadingListener(VideoNewTvActivity activity) {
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
		activity.showDetailAd();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
