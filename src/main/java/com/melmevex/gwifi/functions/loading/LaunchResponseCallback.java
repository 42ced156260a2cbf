package com.melmevex.gwifi.functions.loading;

import com.melmevex.gwifi.net.callback.Callback;
import com.melmevex.gwifi.util.CommonMsg;

import http.HttpRequest;

/**
 * Startup continues after the config request whether it fails or succeeds.
 */
class LaunchResponseCallback extends Callback<String> {
	final LaunchActivity activity;

	LaunchResponseCallback(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(HttpRequest request) {
	}

	@Override
	public void onError(HttpRequest request, Exception e) {
		// An error still proceeds, so a failed config request never holds up startup.
		if (request == activity.configRequest) {
			activity.proceedToNext();
		} else if (activity.fallbackRequest == request) {
		}
	}

	@Override
	public void onSuccess(HttpRequest request, String result) {
		CommonMsg commonMsg = CommonMsg.deSerializeJson(result.getBytes());
		// Success proceeds the same way; the parsed message is not consulted.
		if (request == activity.configRequest) {
			activity.proceedToNext();
		} else if (activity.fallbackRequest == request) {
		}
	}

	@Override
	public void onProgress(HttpRequest request, long current, long total) {
	}
}
