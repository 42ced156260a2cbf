/*
 * Turns each answer into a call to complete or errorHappend, both given the request URL with the
 * configured base address removed.
 */
package com.melmevex.gwifi.net.callback;

import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.SettingsManager;

import okhttp3.Request;

/**
 * The older callback form: the answer comes with the request's path (its URL after the server
 * address), which tells the requests of one callback apart.
 */
public abstract class Callback<T> extends ResponseCallback<String> {

	public abstract void errorHappend(String url, Throwable e);

	public abstract void complete(String url, String result);

	@Override
	public final void onSuccess(Request request, String response) {
		complete(path(request), response);
	}

	@Override
	public final void onFailure(Request request, Exception e) {
		errorHappend(path(request), e);
	}

	private static String path(Request request) {
		String url = request.url().toString();
		String base = SettingsManager.getInstance().getBaseUrl();
		return url.startsWith(base) ? url.substring(base.length()) : url;
	}
}
