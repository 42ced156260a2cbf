/*
 * Runnable that broadcasts the user-online action through the given application each time it runs,
 * without checking for a stored phone number.
 */
package com.melmevex.gwifi.base.app;

import android.content.Intent;

import com.melmevex.gwifi.util.AppConstants;

class BroadcastTask implements Runnable {
	final GBApplication app;

	BroadcastTask(GBApplication application) {
		app = application;
	}

	public void run() {
		app.sendBroadcast(new Intent(AppConstants.ACTION_USER_ONLINE));
	}
}
