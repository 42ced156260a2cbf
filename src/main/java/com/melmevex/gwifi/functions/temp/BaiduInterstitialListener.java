/*
 * Listens to the Baidu interstitial ad and acts only on its dismissal, restarting the activity's
 * video view if it is not already playing; the other callbacks do nothing.
 */
package com.melmevex.gwifi.functions.temp;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

/**
 * 百度插屏 (pause ad): when it is closed, a paused video plays on.
 */
class BaiduInterstitialListener implements InterstitialAdListener {
	final VideoNewTvActivity activity;

	BaiduInterstitialListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdReady() {
	}

	@Override
	public void onAdPresent() {
	}

	@Override
	public void onAdClick(InterstitialAd ad) {
	}

	@Override
	public void onAdDismissed() {
		if (!activity.videoView.isPlaying()) {
			activity.videoView.start();
		}
	}

	@Override
	public void onAdFailed(String reason) {
	}
}
