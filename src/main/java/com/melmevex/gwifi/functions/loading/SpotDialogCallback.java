/*
 * Listener for an ad spot dialog used by MainActivity: closing the spot finishes the splash
 * through finishSplash, and a click is recorded in the click statistics under an exit-ad label.
 * Show success and show failure are ignored.
 */
package com.melmevex.gwifi.functions.loading;

import adh.doi.jkd.st.SpotDialogListener;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.util.ClickStatUtil;

class SpotDialogCallback implements SpotDialogListener {
	final MainActivity activity;

	SpotDialogCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShowSuccess() {
	}

	@Override
	public void onShowFailed() {
	}

	@Override
	public void onSpotClosed() {
		activity.finishSplash();
	}

	@Override
	public void onSpotClick(boolean clicked) {
		ClickStatUtil.recordClick(GBApplication.getContext(), "退出的广告");
	}
}
