/*
 * Response handler for LaunchActivity: whether the config request succeeds or fails, the activity
 * moves on through proceedToNext.
 */
package com.melmevex.gwifi.functions.loading;

import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.CommonMsg;

import okhttp3.Request;

class LaunchResponseCallback extends ResponseCallback<String> {
	final LaunchActivity activity;

	LaunchResponseCallback(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Request request) {
	}

	@Override
	public void onError(Request request, Exception e) {
		// An error on the config request still advances, so a network failure does not stall the
		// launch screen.
		if (request == activity.configRequest) {
			activity.proceedToNext();
		} else if (activity.fallbackRequest == request) {
		}
	}

	@Override
	public void onSuccess(Request request, String result) {
		// The reply is parsed, but its content does not affect which step comes next.
		CommonMsg commonMsg = CommonMsg.deSerializeJson(result.getBytes());
		if (request == activity.configRequest) {
			activity.proceedToNext();
		} else if (activity.fallbackRequest == request) {
		}
	}

	@Override
	public void onProgress(Request request, long current, long total) {
	}
}
