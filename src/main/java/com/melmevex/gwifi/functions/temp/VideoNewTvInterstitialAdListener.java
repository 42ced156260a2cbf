/*
 * On a pause-ad request, marks the ad as visible and shows the activity's interstitial ad unless
 * adMode is 0; hide requests change nothing.
 */
package com.melmevex.gwifi.functions.temp;

import io.vov.vitamio.widget.MediaController;

/**
 * 监听插屏广告
 * 
 */
class VideoNewTvInterstitialAdListener implements MediaController.OnPauseADListener {

	final VideoNewTvActivity activity;
	
	VideoNewTvInterstitialAdListener(VideoNewTvActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void showAd() {
		if (activity.adMode != 0) {
			activity.adVisible= true;
			activity.interstitialAd.showInterstialAd();
		}
	}

	@Override
	public void hideAd() {}
}
