/*
 * Handles taps on the splash ad image according to the stored access strategy: 1 marks the ad
 * clicked, stops the countdown and leaves for the main screen; 2 opens the ad detail; any other
 * value does nothing.
 */
package com.melmevex.gwifi.functions.loading;

import android.view.View;

import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.GBLog;

class AdImageClickListener implements View.OnClickListener {
	final AdImageLoadingListener imageListener;

	AdImageClickListener(AdImageLoadingListener listener) {
		this.imageListener = listener;
	}

	@Override
	public void onClick(View v) {
		GBLog.debug("click 开屏广告");
		switch (AppPreferences.getInstance().getAccessStrategy()) {
		case 1:
			imageListener.activity.adClicked = true;
			imageListener.activity.adImageClicked = true;
			// The timer is cleared after cancelling so that the null checks elsewhere will not
			// start it again.
			if (imageListener.activity.countDownTimer != null) {
				imageListener.activity.countDownTimer.cancel();
				imageListener.activity.countDownTimer = null;
			}
			imageListener.activity.goToMain(false, "");
			break;
		case 2:
			imageListener.activity.openAdDetail();
			break;
		}
	}
}
