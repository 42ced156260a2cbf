/*
 * UI-thread step of the set-password countdown: it shows the remaining seconds on the send-code
 * button, or restores its label and re-enables it once the countdown has stopped.
 */
package com.melmevex.gwifi.functions.loading;

class SetPasswordCountdownUiUpdater implements Runnable {
	final SetPasswordCountdownRunnable countdown;

	SetPasswordCountdownUiUpdater(SetPasswordCountdownRunnable countdown) {
		this.countdown = countdown;
	}

	@Override
	public void run() {
		// Checking the flag as well as zero means an early stop also resets the button.
		if (SetPasswordActivity.countdownSeconds == 0 || SetPasswordActivity.countdownFinished) {
			countdown.activity.sendCodeButton.setText("获取验证码");
			countdown.activity.sendCodeButton.setEnabled(true);
		} else {
			countdown.activity.sendCodeButton.setText(SetPasswordActivity.countdownSeconds
					+ "秒后");
		}
	}
}
