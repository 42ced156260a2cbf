package com.melmevex.gwifi.base.app;

import httpclient.HttpRequest;

import com.melmevex.gwifi.http.callback.Callback;

/**
 * Every callback is empty, so the request's start, progress, result and errors are all ignored.
 */
class StringRequestCallback extends Callback<String> {
	final GBApplication app;

	StringRequestCallback(GBApplication application) {
		app = application;
	}

	@Override
	public void onStart(HttpRequest r) {
	}

	@Override
	public void onError(HttpRequest r, Exception e) {
	}

	@Override
	public void onProgress(HttpRequest r, long current, long total) {
	}

	@Override
	public void onSuccess(HttpRequest r, String s) {
	}
}
