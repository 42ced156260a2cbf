/*
 * Static factories for HttpResponse tasks. Every call makes a new task and so a new key.
 */
package com.melmevex.gwifi.task.http.client;

import com.melmevex.gwifi.task.http.HttpResponse;

/** Makes the HTTP tasks. */
public class HttpClient {

	public static HttpResponse create(String url, Object request) {
		return new HttpResponse(url, request);
	}

	/**
	 * Makes a task with no request object, for URLs that need nothing sent.
	 */
	public static HttpResponse forUrl(String url) {
		return new HttpResponse(url, null);
	}
}
