/*
 * Reacts to the QQ splash SDK. No ad sends the user to the main screen, a click is recorded on the
 * launch screen, and dismissal reaches goToMain only once qqCanJump has been set.
 */
package com.melmevex.gwifi.functions.loading;

import com.qq.e.ads.splash.SplashADListener;

class QqSplashListener implements SplashADListener {

	final LaunchActivity activity;

	QqSplashListener(LaunchActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onADDismissed() {
		// 第一次回调只记录标记，第二次才进入主页
		if (activity.qqCanJump) {
			activity.goToMain(false, "");
		} else {
			activity.qqCanJump = true;
		}
	}

	@Override
	public void onNoAD(int arg0) {
		activity.goToMain(false, "");
	}

	@Override
	public void onADPresent() {
	}

	@Override
	public void onADClicked() {
		activity.adClicked = true;
	}
}
