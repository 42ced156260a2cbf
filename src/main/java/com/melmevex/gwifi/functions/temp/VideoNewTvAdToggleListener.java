/*
 * Forwards the media controller's pause-ad show and hide events to the activity's ad overlay.
 */
package com.melmevex.gwifi.functions.temp;

import io.vov.vitamio.widget.MediaController;

/**
 * 是否需要显示广告
 * 
 */
class VideoNewTvAdToggleListener implements MediaController.OnPauseADListener {

	final VideoNewTvActivity activity;
	
	VideoNewTvAdToggleListener(VideoNewTvActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void showAd() {
		// An adMode of 0 turns ad handling off, and any other value lets the overlay change.
		if (activity.adMode != 0) {
			activity.showAdOverlay();
		}
	}

	@Override
	public void hideAd() {
		if (activity.adMode != 0) {
			activity.hideAdOverlay();
		}
	}

}
