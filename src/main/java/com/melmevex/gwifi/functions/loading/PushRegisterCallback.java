/*
 * Push registration callback that, once a device key is issued, posts MainActivity's device
 * registration to the activity's handler rather than running it inside the callback.
 */
package com.melmevex.gwifi.functions.loading;

import com.umeng.message.IUmengRegisterCallback;

class PushRegisterCallback implements IUmengRegisterCallback {
	final MainActivity activity;

	PushRegisterCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRegistered(String key) {
		// The issued key is not forwarded to the runnable.
		activity.handler.post(new PushRegisterRunnable(this));
	}
}
