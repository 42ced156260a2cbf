/*
 * Displays the popup ad as a popup window as soon as an ad is received; when no ad is available,
 * nothing happens.
 */
package com.melmevex.gwifi.functions.temp;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;

/**
 * 监听优量汇广告
 * 
 */
class VideoNewTvQqAdListener extends AbstractInterstitialADListener {

	final VideoNewTvActivity activity;
	
	VideoNewTvQqAdListener(VideoNewTvActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void onADReceive() {
		activity.popupAd.showAsPopupWindow();
	}
	
	@Override
	public void onNoAD(int errorCode) {}

}
