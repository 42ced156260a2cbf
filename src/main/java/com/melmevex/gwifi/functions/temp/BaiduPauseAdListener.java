/*
 * Drives the pause ad through the activity's shared state. onADShow pauses playback, shows the ad
 * image and the interstitial in adLayout, then sets adShown so later pauses skip the ad. onADClose
 * calls hideFrontAd.
 */
package com.melmevex.gwifi.functions.temp;

import com.melmevex.gwifi.widget.MediaController;

/**
 * Pause of the player: shows the Baidu interstitial once, while the video plays and no ad has shown;
 * resuming hides it.
 */
class BaiduPauseAdListener implements MediaController.OnPauseADListener {
	final VideoNewTvActivity activity;

	BaiduPauseAdListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onADShow() {
		if (activity.videoView.isPlaying() && !activity.adShown) {
			activity.videoView.pause();
			activity.showAdImage();
			showAd();
			activity.adShown = true;
		}
	}

	void showAd() {
		activity.interstitialAd.showAdInParentForVideoApp(activity, activity.adLayout);
	}

	@Override
	public void onADClose() {
		activity.hideFrontAd();
	}
}
