/*
 * The success branch of the mobile-data prompt.
 */
package com.melmevex.gwifi.functions.temp;

import com.melmevex.gwifi.base.activity.BaseActivity;

/**
 * "继续观看" on mobile data: plays on.
 */
class MobileDataContinueListener implements BaseActivity.OnSuccessCallback {
	final VideoNewTvActivity activity;

	MobileDataContinueListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.videoView.start();
		// Cleared once playback restarts, so the activity no longer counts the pause as caused by
		// the network.
		activity.pausedByNetwork = false;
	}
}
