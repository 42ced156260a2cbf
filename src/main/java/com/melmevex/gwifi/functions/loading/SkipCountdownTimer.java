/*
 * Countdown behind the splash skip button: each tick shows the whole seconds left, and finishing
 * leaves for the main screen.
 */
package com.melmevex.gwifi.functions.loading;

import android.os.CountDownTimer;

class SkipCountdownTimer extends CountDownTimer {

	final LaunchActivity activity;

	SkipCountdownTimer(LaunchActivity ctx, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = ctx;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 2999 ms shows as 2s.
		activity.countDownText.setText(millisUntilFinished / 1000 + "s");
	}

	@Override
	public void onFinish() {
		activity.goToMain(false, "");
	}
}
