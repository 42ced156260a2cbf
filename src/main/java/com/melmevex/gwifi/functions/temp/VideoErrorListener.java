package com.melmevex.gwifi.functions.temp;

import io.vov.vitamio.MediaPlayer;

/**
 * Any playback error shows the network overlay; the error counts as handled.
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoNewTvActivity activity;

	VideoErrorListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		activity.showNetworkError(false);
		return true;
	}
}
