/*
 * Runs once the player is prepared. It resets the speed to 1.0, applies the activity's layoutMode
 * with aspect ratio 0.0f, and hides the loading wheel.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;
import io.vov.vitamio.MediaPlayer;

/**
 * A prepared video plays at normal speed in the current layout mode, without the loading wheel.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoNewTvActivity activity;

	VideoPreparedListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.setPlaybackSpeed(1.0f);
		activity.videoView.setVideoLayout(activity.layoutMode, 0.0f);
		activity.progressWheel.setVisibility(View.GONE);
	}
}
