/*
 * When the media controller appears, makes the controller view visible. In ad mode 1 it also shows
 * the extra view, the reverse of VideoNewTvHiddenListener.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;

import io.vov.vitamio.widget.MediaController;

/**
 * 控制栏显示监听
 * 
 */
class VideoNewTvShownListener implements MediaController.OnShownListener {

	final VideoNewTvActivity activity;
	
	VideoNewTvShownListener(VideoNewTvActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void onShown() {
		activity.controllerView.setVisibility(View.VISIBLE);
		if (activity.adMode == 1) {
			activity.extraView.setVisibility(View.VISIBLE);
		}
	}

}
