/*
 * Handles the Youmi spot ad. On success the ad container replaces the default splash, the skip
 * countdown starts and an enter animation plays. A failure goes to the main screen, and a click
 * marks the launch screen as clicked.
 */
package com.melmevex.gwifi.functions.loading;

import adh.doi.jkd.st.SpotDialogListener;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.melmevex.gwifi.R;

/**
 * 有米开屏广告
 */
class SpotAdListener implements SpotDialogListener {

	final LaunchActivity activity;
	final RelativeLayout layout;

	SpotAdListener(LaunchActivity ctx, RelativeLayout layout) {
		this.activity = ctx;
		this.layout = layout;
	}

	@Override
	public void onShowSuccess() {
		activity.defaultSplashView.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
		// The countdown runs only if the launch screen created a timer.
		if (activity.countDownTimer != null)
			activity.countDownTimer.start();
		Animation anim = AnimationUtils.loadAnimation(activity,
				R.anim.youmi_splash_enter);
		layout.startAnimation(anim);
	}
	
	@Override
	public void onShowFailed() {
		activity.goToMain(false, "");
	}

	@Override
	public void onSpotClosed() {
	}

	@Override
	public void onSpotClick(boolean flag) {
		activity.adClicked = true;
		activity.adStatus = 1;
		activity.onSpotAdClicked();
	}
}
