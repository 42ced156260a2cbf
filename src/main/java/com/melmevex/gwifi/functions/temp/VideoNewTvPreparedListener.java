/*
 * Once a video is prepared, sets normal speed, lays the video out to its container's current size,
 * and resumes from seekPosition when it is nonzero.
 */
package com.melmevex.gwifi.functions.temp;

import io.vov.vitamio.MediaPlayer;

/**
 * 视频准备完毕监听
 * 
 */
class VideoNewTvPreparedListener implements MediaPlayer.OnPreparedListener {
	
	final VideoNewTvActivity activity;
	
	VideoNewTvPreparedListener(VideoNewTvActivity activity) {
		this.activity= activity;
	}

	@Override 
	public void onPrepared(MediaPlayer mp) { 
		mp.setPlaybackSpeed(1.0f);
		activity.videoView.setVideoLayout(0.0F, activity.videoContainer.getWidth(), activity.videoContainer.getHeight());
		// Zero means play from the start, which is what an episode tap sets.
		if (activity.seekPosition != 0) {
			activity.videoView.seekTo(activity.seekPosition);
		}
	}

}
