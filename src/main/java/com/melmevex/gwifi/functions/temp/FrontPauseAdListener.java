/*
 * Passes the controller's pause-ad events on to the activity, using the activity's adShown flag as
 * a once-only latch.
 */
package com.melmevex.gwifi.functions.temp;

import com.melmevex.gwifi.widget.MediaController;

/**
 * Pause of the player: shows the own ad image once, while the video plays and no ad has shown;
 * resuming hides it.
 */
class FrontPauseAdListener implements MediaController.OnPauseADListener {
	final VideoNewTvActivity activity;

	FrontPauseAdListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onADShow() {
		// Checking isPlaying first means a pause event while the video is already paused doesn't
		// use up the one showing.
		if (activity.videoView.isPlaying() && !activity.adShown) {
			activity.videoView.pause();
			activity.adShown = true;
			activity.showAdLayout();
		}
	}

	@Override
	public void onADClose() {
		activity.hideFrontAd();
	}
}
