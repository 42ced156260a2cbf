/*
 * Refreshes the Wi-Fi list on a broadcast, at most once every 3000 ms. A broadcast that arrives
 * within 3 seconds of the last refresh is ignored.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiScanReceiver extends BroadcastReceiver {
	
	final WifiActivity activity;
	WifiScanReceiver(WifiActivity wifiActivity) {
		this.activity =wifiActivity;
	}
	@Override
	public void onReceive(Context c, Intent intent) {
		if (System.currentTimeMillis()>= activity.lastScanTime+3000) {
			activity.refreshWifi();
			// The timestamp is taken after refreshWifi returns, so the 3-second window starts once
			// the refresh has finished.
			activity.lastScanTime = System.currentTimeMillis();
		}
	}
}
