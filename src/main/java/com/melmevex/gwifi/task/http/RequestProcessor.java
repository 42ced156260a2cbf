/*
 * Contract for running HttpResponse tasks, either through a listener or by returning the Response
 * directly.
 */
package com.melmevex.gwifi.task.http;

import com.melmevex.gwifi.task.RequestListener;
import com.melmevex.gwifi.task.Response;

/** Sends HTTP tasks. */
public interface RequestProcessor {

	/**
	 * isSync chooses whether the task runs synchronously. The two-argument form leaves that choice
	 * to the implementation.
	 */
	void send(HttpResponse request, RequestListener<HttpResponse, Response> callback, boolean isSync);

	void send(HttpResponse request, RequestListener<HttpResponse, Response> callback);

	/**
	 * Returns the result directly instead of reporting it to a listener.
	 */
	Response execute(HttpResponse request);
}
