/*
 * Takes the Boolean authorization result chained from AuthCheckCallback. If authorized, it
 * refreshes the activity at its url; otherwise it blanks the web view and shows the error state.
 */
package com.melmevex.gwifi.functions.webview;

import com.melmevex.gwifi.base.callback.ResultCallback;

/**
 * 授权Reload回调
 */
class AuthReloadCallback implements ResultCallback {
	final AuthCheckCallback authCallback;
	
	AuthReloadCallback(final AuthCheckCallback authCallback){
		this.authCallback=authCallback;
	}

	public void onResult(Object object) {
		final boolean isGuthed = (Boolean) object;
		if (isGuthed) {
			BackWebViewActivity.dispatchRefresh(this.authCallback.authObj.activity, this.authCallback.authObj.activity.url);
		} else {
			// With no web view, a failed check does nothing. loadError is set before the blank
			// load, and PageClient.onPageFinished shows the error state whenever that flag is set,
			// then clears it.
			if (this.authCallback.authObj.activity.webView != null) {
				this.authCallback.authObj.activity.loadError = true;
				this.authCallback.authObj.activity.webView.loadDataWithBaseURL(null, "", "text/html","utf-8", null);
				this.authCallback.authObj.activity.showErrorState();
			}
		}
	}

}
