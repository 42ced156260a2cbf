/*
 * Reacts to the activity's interstitial ad load: a received ad is shown as a popup, and a failed
 * load hides the front ad layer.
 */
package com.melmevex.gwifi.functions.temp;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;

/**
 * 广点通插屏: a received ad is shown over the paused player.
 */
class GdtInterstitialListener extends AbstractInterstitialADListener {
	final VideoNewTvActivity activity;

	GdtInterstitialListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onADReceive() {
		activity.interstitialAD.showAsPopupWindow();
	}

	@Override
	public void onNoAD(int errorCode) {
		// Every error code is handled the same way.
		activity.hideFrontAd();
	}
}
