/*
 * Runnable that broadcasts the user-online action only when a non-empty phone number is stored in
 * preferences, unlike BroadcastTask, which broadcasts unconditionally.
 */
package com.melmevex.gwifi.base.app;

import android.content.Intent;

import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.AppPreferences;

class UserBroadcastTask implements Runnable {
	final GBApplication app;

	UserBroadcastTask(GBApplication application) {
		app = application;
	}

	public void run() {
		if ((AppPreferences.getInstance().getPhone() != null)
				&& (!AppPreferences.getInstance().getPhone().equals("")))
			app.sendBroadcast(new Intent(AppConstants.ACTION_USER_ONLINE));
	}
}
