/*
 * Passes Baidu interstitial ad callbacks to the video activity. A presented ad is reported to the
 * activity, a failed or dismissed ad hides the overlay, and a click is only logged.
 */
package com.melmevex.gwifi.functions.temp;

import android.util.Log;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

/**
 * 监听百度广告
 * 
 */
class VideoNewTvBaiduAdListener implements InterstitialAdListener {

	final VideoNewTvActivity activity;
	
	VideoNewTvBaiduAdListener(VideoNewTvActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void onAdReady() {}

	@Override
	public void onAdPresent() {
		activity.onAdPresented();
	}

	@Override
	public void onAdFailed(String arg0) {
		activity.hideAdOverlay();
	}

	@Override
	public void onAdDismissed() {
		activity.hideAdOverlay();
		// Reloading right after a dismissal lets VideoNewTvVideoAdListener find isAdReady true on
		// the next pause.
		activity.baiduAd.loadAdForVideoApp(700, 700);
	}

	@Override
	public void onAdClick(InterstitialAd arg0) {
		Log.i("ZanTingYe_AD", "onAdClick");
	}

}
