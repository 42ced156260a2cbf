/*
 * Adapts the String-based ResponseCallback into a simpler form: a subclass implements
 * onSuccess(String) and may override onFailure(Request, Throwable) and onFinish. The two final
 * overrides take the base callbacks, pass on only what matters, and then always call onFinish.
 * Subclasses therefore cannot change that order, and onFinish runs once for each answer or
 * failure.
 */
package com.melmevex.gwifi.network.request;

import com.melmevex.gwifi.http.ResponseCallback;

import okhttp3.Request;

/**
 * The callback form that gets the answer's text alone, and onFinish after the answer or the failure.
 */
public abstract class Callback<T> extends ResponseCallback<String> {

	/**
	 * Gets only the answer body. The Request is dropped before this is called.
	 */
	public abstract void onSuccess(String data);

	/**
	 * Does nothing by default. The parameter is Throwable rather than Exception, which is what
	 * lets the final override below reach it without calling itself.
	 */
	public void onFailure(Request request, Throwable error) {
	}

	/**
	 * Does nothing by default. It runs after onSuccess or onFailure, so cleanup that must happen
	 * either way goes here.
	 */
	public void onFinish(Request request) {
	}

	@Override
	public final void onSuccess(Request request, String response) {
		// onFinish follows onSuccess, so if onSuccess throws, onFinish is not reached.
		onSuccess(response);
		onFinish(request);
	}

	@Override
	public final void onFailure(Request request, Exception e) {
		// The cast chooses the Throwable overload. Without it the call would bind to this same
		// onFailure(Request, Exception) and recurse forever.
		onFailure(request, (Throwable) e);
		onFinish(request);
	}
}
