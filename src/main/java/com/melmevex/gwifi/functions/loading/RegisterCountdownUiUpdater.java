/*
 * UI-thread step of the register countdown: it shows the remaining seconds on the send-code
 * button, or restores the button's label and re-enables it once the countdown has stopped.
 */
package com.melmevex.gwifi.functions.loading;

class RegisterCountdownUiUpdater implements Runnable {
	final RegisterCountdownRunnable countdown;

	RegisterCountdownUiUpdater(RegisterCountdownRunnable countdown) {
		this.countdown = countdown;
	}

	@Override
	public void run() {
		// Either a zero count or the finished flag ends the wait, so an early stop also resets the
		// button.
		if (RegisterUserActivity.countdownSeconds == 0 || RegisterUserActivity.countdownFinished) {
			countdown.activity.sendCodeButton.setText("获取验证码");
			countdown.activity.sendCodeButton.setEnabled(true);
		} else {
			countdown.activity.sendCodeButton.setText(RegisterUserActivity.countdownSeconds
					+ "秒后");
		}
	}
}
