/*
 * Decides at tap time from the live connection state. With no connection it opens the wireless
 * settings and leaves the overlay up; with one it resumes the video and removes the overlay.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.util.NetworkUtil;

/**
 * The network overlay: offline it opens the network settings; online it plays on and hides.
 */
class NoNetworkClickListener implements View.OnClickListener {
	final VideoNewTvActivity activity;

	NoNetworkClickListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!NetworkUtil.getInstance(GBApplication.getInstance()).isConnected()) {
			// The overlay stays visible, so returning still offline finds it in place.
			activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		} else {
			activity.videoView.start();
			activity.noNetworkLayout.setVisibility(View.GONE);
		}
	}
}
