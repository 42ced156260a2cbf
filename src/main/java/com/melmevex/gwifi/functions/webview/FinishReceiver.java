/*
 * Broadcast receiver that closes the activity on any intent it gets. It checks no action, so the
 * filter it is registered with decides which broadcasts end the page.
 */
package com.melmevex.gwifi.functions.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * 结束受信
 */
class FinishReceiver extends BroadcastReceiver {
	final BackWebViewActivity activity;
	
	FinishReceiver(final BackWebViewActivity activity){
		super();
		this.activity=activity;
	}

	public void onReceive(Context context, Intent intent) {
		this.activity.finish();
	}
	
}
