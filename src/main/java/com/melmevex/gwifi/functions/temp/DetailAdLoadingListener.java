/*
 * Calls the activity's showDetailAd once the ad image finishes loading; a failed or cancelled load
 * never calls it, so the ad block keeps its current state.
 */
package com.melmevex.gwifi.functions.temp;

import android.graphics.Bitmap;
import android.view.View;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The detail page's ad image: once loaded, the ad block is shown.
 */
class DetailAdLoadingListener extends SimpleImageLoadingListener {
	final VideoNewTvActivity activity;

	DetailAdLoadingListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		activity.showDetailAd();
	}
}
