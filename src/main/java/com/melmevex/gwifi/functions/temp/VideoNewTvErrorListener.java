/*
 * Turns player errors with code 1 or 200 into a stopped playing state and a playback-failure
 * notice on the activity.
 */
package com.melmevex.gwifi.functions.temp;

import io.vov.vitamio.MediaPlayer;

/**
 * 视频出错监听
 * 
 */
class VideoNewTvErrorListener implements MediaPlayer.OnErrorListener {

	final VideoNewTvActivity activity;
	
	VideoNewTvErrorListener(VideoNewTvActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case 1:
			activity.setPlayingState(false);
			activity.onPlaybackFailed();
			break;
		case 200:
			activity.setPlayingState(false);
			activity.onPlaybackFailed();
			break;
		}
		// True is returned for every code, including codes not matched above, so the player treats
		// each error as handled.
		return true;
	}

}
