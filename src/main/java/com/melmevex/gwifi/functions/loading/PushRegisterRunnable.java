/*
 * Runnable posted by PushRegisterCallback that calls MainActivity.registerPushDevice on the
 * handler's thread.
 */
package com.melmevex.gwifi.functions.loading;

class PushRegisterRunnable implements Runnable {
	final PushRegisterCallback callback;

	PushRegisterRunnable(PushRegisterCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.registerPushDevice();
	}
}
