/*
 * Toggles the activity's screen orientation each time the media controller's full-screen control
 * fires.
 */
package com.melmevex.gwifi.functions.temp;

import io.vov.vitamio.widget.OnFullScreenListener;

/**
 * 监听全屏变化
 * 
 */
class VideoNewTvFullScreenListener implements OnFullScreenListener {

	final VideoNewTvActivity activity;
	
	VideoNewTvFullScreenListener(VideoNewTvActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void onFullScreen() {
		activity.toggleOrientation();
	}

}
