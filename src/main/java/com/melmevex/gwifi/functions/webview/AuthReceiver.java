/*
 * Broadcast receiver that reloads the activity's current page through dispatchRefresh with pageUrl
 * when a REFRESH_WEB_KEY intent arrives.
 */
package com.melmevex.gwifi.functions.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmevex.gwifi.util.AppConstants;

/**
 * 刷新广播接收器
 */
class AuthReceiver extends BroadcastReceiver {
	final BackWebViewActivity activity;
	
	AuthReceiver(final BackWebViewActivity activity){
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		// Intents with any other action are ignored.
		if (intent.getAction().equals(AppConstants.REFRESH_WEB_KEY)) {
				BackWebViewActivity.dispatchRefresh(this.activity, this.activity.pageUrl);
		}
	}
}
