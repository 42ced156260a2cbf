/*
 * Reuses BaiduPauseAdListener's pause handling and changes only how the ad is fetched. It starts
 * an interstitial load, and the result comes back through the interstitial's own listener.
 */
package com.melmevex.gwifi.functions.temp;

/**
 * Pause of the player: shows the GDT interstitial once, while the video plays and no ad has shown;
 * resuming hides it.
 */
class GdtPauseAdListener extends BaiduPauseAdListener {

	GdtPauseAdListener(VideoNewTvActivity activity) {
		super(activity);
	}

	@Override
	void showAd() {
		activity.interstitialAD.loadAD();
	}
}
