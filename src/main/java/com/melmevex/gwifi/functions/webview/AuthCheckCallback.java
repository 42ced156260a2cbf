/*
 * Handles the result of a network check for an AuthJsInterface. When isGiwifi() is true, it flags
 * the activity, sends message 1 to its handler and asks ConnectionManager for the authorization
 * state, which comes back to AuthReloadCallback.
 */
package com.melmevex.gwifi.functions.webview;

import android.util.Log;

import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.base.manager.ConnectionManager;
import com.melmevex.gwifi.domain.CheckResult;

/**
 * 授权检查回调
 */
class AuthCheckCallback implements ResultCallback {
	final BackWebViewActivity.AuthJsInterface authObj;
	
	AuthCheckCallback(final BackWebViewActivity.AuthJsInterface authObj){
		this.authObj=authObj;
	}

	public void onResult(Object object) {
        Log.i("123","AuthObj");
		final CheckResult cheackResult = (CheckResult) object;
		// Any other result ends here, with no message, flag or follow-up check.
		if (cheackResult.isGiwifi()) {
			authObj.activity.giwifiChecked = true;
			authObj.activity.handler.sendMessage(authObj.activity.handler
					.obtainMessage(1));
			// The callback gets this object so it can reach the activity through authObj.
			ConnectionManager.getInstance().checkAuth(
					new AuthReloadCallback(this));
		}
	}
}
