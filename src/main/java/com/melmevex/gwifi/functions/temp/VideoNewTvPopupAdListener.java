/*
 * On pause-ad events, starts or closes the activity's popup ad unless adMode is 0.
 */
package com.melmevex.gwifi.functions.temp;

import io.vov.vitamio.widget.MediaController;

/**
 * 监听弹窗广告
 * 
 */
class VideoNewTvPopupAdListener implements MediaController.OnPauseADListener {

	final VideoNewTvActivity activity;
	
	VideoNewTvPopupAdListener(VideoNewTvActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void showAd() {
		if (activity.adMode != 0) {
			activity.adVisible= true;
			// Only loading starts here; VideoNewTvQqAdListener displays the popup once an ad is
			// received.
			activity.popupAd.loadAD();
		}
	}

	@Override
	public void hideAd() {
		if (activity.adMode != 0) {
			activity.popupAd.closePopupWindow();
		}
	}

}
