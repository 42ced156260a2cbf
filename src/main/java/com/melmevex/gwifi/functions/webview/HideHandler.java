/*
 * Handler for the activity in which message code 1 makes the web view invisible while it keeps its
 * layout space, and every other code is ignored.
 */
package com.melmevex.gwifi.functions.webview;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 
 * 隐藏受理
 */
class HideHandler extends Handler {
	final BackWebViewActivity activity;
	
	HideHandler(final BackWebViewActivity activity){
		this.activity=activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// When the web view is null, message 1 does nothing.
			if (this.activity.webView != null) {
				this.activity.webView.setVisibility(View.INVISIBLE);
			}
			break;

		default:
			break;
		}
	}
}
