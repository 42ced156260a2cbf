/*
 * Runs on the controller's play/pause tap.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;

/**
 * The controller's play/pause button: when it sets the video playing, the pause ad goes away.
 */
class PlayerControlListener implements View.OnClickListener {
	final VideoNewTvActivity activity;

	PlayerControlListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only a playing video clears the network pause flag and hides the ad; a tap that leaves
		// the video paused changes nothing.
		if (activity.videoView.isPlaying()) {
			activity.pausedByNetwork = false;
			activity.hideFrontAd();
		}
	}
}
