/*
 * On a pause-ad request, shows the Baidu ad in the activity's ad container if one is ready, or
 * else starts loading one; hiding clears the overlay.
 */
package com.melmevex.gwifi.functions.temp;

import io.vov.vitamio.widget.MediaController;

/**
 * 是否需要显示广告
 * 
 */
class VideoNewTvVideoAdListener implements MediaController.OnPauseADListener {

	final VideoNewTvActivity activity;
	
	VideoNewTvVideoAdListener(VideoNewTvActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void showAd() {
		if (activity.adMode != 0) {
			activity.adVisible= true;
			// A load started here does not show anything on this pause; the ad appears only on a
			// later request that finds it ready.
			if (activity.baiduAd.isAdReady()) {
				activity.baiduAd.showAdInParentForVideoApp(activity, activity.adContainer);
			} else {
				activity.baiduAd.loadAdForVideoApp(700, 700);
			}
		}
	}

	@Override
	public void hideAd() {
		if (activity.adMode != 0) {
			activity.hideAdOverlay();
		}
	}

}
