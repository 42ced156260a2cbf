/*
 * Response callback for string bodies whose start, progress, error and success hooks all do
 * nothing, so results of requests using it are discarded.
 */
package com.melmevex.gwifi.base.app;

import okhttp3.Request;

import com.melmevex.gwifi.http.ResponseCallback;

class StringRequestCallback extends ResponseCallback<String> {
	final GBApplication app;

	StringRequestCallback(GBApplication application) {
		app = application;
	}

	@Override
	public void onStart(Request r) {
	}

	@Override
	public void onError(Request r, Exception e) {
	}

	@Override
	public void onProgress(Request r, long current, long total) {
	}

	@Override
	public void onSuccess(Request r, String s) {
	}
}
