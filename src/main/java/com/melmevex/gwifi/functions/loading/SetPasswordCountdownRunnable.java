/*
 * Background countdown for the set-password screen's send-code button: it runs up to 180
 * one-second ticks on SetPasswordActivity's static countdown fields and posts a UI update after
 * each tick.
 */
package com.melmevex.gwifi.functions.loading;

class SetPasswordCountdownRunnable implements Runnable {
	final SetPasswordActivity activity;

	SetPasswordCountdownRunnable(SetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SetPasswordActivity.countdownSeconds = 180;
		SetPasswordActivity.countdownFinished = false;
		// The loop also ends when SetPasswordResponseCallback sets countdownFinished after a
		// failure, but only after the current sleep completes.
		while (!SetPasswordActivity.countdownFinished) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				SetPasswordActivity.countdownFinished = true;
				e.printStackTrace();
			}
			// Example: after the first tick the count is 179; the 180th tick reaches 0 and sets
			// the finished flag.
			SetPasswordActivity.countdownSeconds--;
			if (SetPasswordActivity.countdownSeconds == 0) {
				SetPasswordActivity.countdownFinished = true;
			}
			activity.runOnUiThread(new SetPasswordCountdownUiUpdater(this));
		}
	}
}
