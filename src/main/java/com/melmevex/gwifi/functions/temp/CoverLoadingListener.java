/*
 * Disables the activity's follow button while a cover image loads, stores the bitmap in
 * coverBitmap and re-enables the button when loading completes, and hides the button if loading
 * fails. A cancelled load changes nothing, so the button stays disabled from onLoadingStarted.
 */
package com.melmevex.gwifi.functions.temp;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class CoverLoadingListener implements ImageLoadingListener {

	final VideoTvActivity activity;
	CoverLoadingListener(VideoTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
	}

	@Override
	public void onLoadingComplete(String url, View view, Bitmap bitmap) {
		// The bitmap is stored before the button is re-enabled.
		activity.coverBitmap = bitmap;
		activity.followButton.setEnabled(true);
	}

	@Override
	public void onLoadingFailed(String url, View view, FailReason arg2) {
		activity.followButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onLoadingStarted(String url, View view) {
		activity.followButton.setEnabled(false);
	}
}
