package com.melmevex.gwifi.functions.temp;

import com.melmevex.gwifi.widget.MediaController;
import adh.doi.jkd.st.SpotManager;

/**
 * Pause of the player: shows the Youmi spot ad once, while the video plays and no ad has shown;
 * resuming hides it.
 */
class SpotPauseAdListener implements MediaController.OnPauseADListener {
	final VideoNewTvActivity activity;

	SpotPauseAdListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onADShow() {
		if (activity.videoView.isPlaying() && !activity.adShown) {
			activity.videoView.pause();
			activity.showAdImage();
			SpotManager.getInstance(activity).showSpotAds(activity, null);
			activity.adShown = true;
		}
	}

	@Override
	public void onADClose() {
		activity.hideFrontAd();
	}
}
