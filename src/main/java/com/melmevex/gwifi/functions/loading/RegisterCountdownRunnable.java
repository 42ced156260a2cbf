/*
 * Background countdown for the register screen's send-code button: it runs up to 180 one-second
 * ticks on RegisterUserActivity's static countdown fields and posts a UI update after each tick.
 */
package com.melmevex.gwifi.functions.loading;

class RegisterCountdownRunnable implements Runnable {
	final RegisterUserActivity activity;

	RegisterCountdownRunnable(RegisterUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		RegisterUserActivity.countdownSeconds = 180;
		RegisterUserActivity.countdownFinished = false;
		// The loop also stops when another class sets countdownFinished, as
		// RegisterUserResponseCallback does on failure; that is only noticed after the current
		// one-second sleep.
		while (!RegisterUserActivity.countdownFinished) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				RegisterUserActivity.countdownFinished = true;
				e.printStackTrace();
			}
			// Example: after the first tick the count is 179; the 180th tick reaches 0 and ends
			// the loop.
			RegisterUserActivity.countdownSeconds--;
			if (RegisterUserActivity.countdownSeconds == 0) {
				RegisterUserActivity.countdownFinished = true;
			}
			activity.runOnUiThread(new RegisterCountdownUiUpdater(this));
		}
	}
}
