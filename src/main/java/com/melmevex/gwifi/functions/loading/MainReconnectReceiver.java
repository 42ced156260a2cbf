/*
 * Broadcast receiver that refreshes MainActivity on every broadcast it gets, ignoring the intent's
 * action and extras.
 */
package com.melmevex.gwifi.functions.loading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainReconnectReceiver extends BroadcastReceiver {

	final MainActivity activity;

	MainReconnectReceiver(MainActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.refresh();
	}
}
