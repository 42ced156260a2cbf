package com.melmevex.gwifi.functions.temp;

import com.melmevex.gwifi.widget.MediaController;

/**
 * Pause of the player: shows the GDT interstitial once, while the video plays and no ad has shown;
 * resuming hides it.
 */
class GdtPauseAdListener implements MediaController.OnPauseADListener {
	final VideoNewTvActivity activity;

	GdtPauseAdListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onADShow() {
		if (activity.videoView.isPlaying() && !activity.adShown) {
			activity.videoView.pause();
			activity.showAdImage();
			activity.interstitialAD.loadAD();
			activity.adShown = true;
		}
	}

	@Override
	public void onADClose() {
		activity.hideFrontAd();
	}
}
