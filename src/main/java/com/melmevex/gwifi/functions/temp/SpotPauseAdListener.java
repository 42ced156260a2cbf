/*
 * Reuses BaiduPauseAdListener's pause and resume handling and replaces only showAd, which here
 * asks SpotManager to show its spot ad over the activity.
 */
package com.melmevex.gwifi.functions.temp;

import adh.doi.jkd.st.SpotManager;

/**
 * Pause of the player: shows the Youmi spot ad once, while the video plays and no ad has shown;
 * resuming hides it.
 */
class SpotPauseAdListener extends BaiduPauseAdListener {

	SpotPauseAdListener(VideoNewTvActivity activity) {
		super(activity);
	}

	@Override
	void showAd() {
		SpotManager.getInstance(activity).showSpotAds(activity, null);
	}
}
