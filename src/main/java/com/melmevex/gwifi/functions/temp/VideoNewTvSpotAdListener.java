/*
 * Shows SpotManager spot ads when the controller asks for a pause ad, marking the ad visible, and
 * dismisses them on hide. Both steps are skipped while adMode is 0.
 */
package com.melmevex.gwifi.functions.temp;

import adh.doi.jkd.st.SpotManager;

import io.vov.vitamio.widget.MediaController;

/**
 * 暂停时显示插播广告
 * 
 */
class VideoNewTvSpotAdListener implements MediaController.OnPauseADListener {

	final VideoNewTvActivity activity;
	
	VideoNewTvSpotAdListener(VideoNewTvActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void showAd() {
		if (activity.adMode != 0) {
			activity.adVisible= true;
			SpotManager.getInstance(activity).showSpotAds(activity, new SpotAdCallback(this));
		}
	}

	@Override
	public void hideAd() {
		if (activity.adMode != 0) {
			SpotManager.getInstance(activity).disMiss();
		}
	}

}
