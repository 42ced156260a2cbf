/*
 * Describes one HTTP task: a URL, an optional request object, and a key unique within the process.
 * The key is built when the task is made and never changes, so listeners can match results to
 * tasks even when several tasks share a URL.
 */
package com.melmevex.gwifi.task.http;

import com.melmevex.gwifi.task.Keyed;

/**
 * One HTTP task: its URL and what it sends. Its key tells the tasks apart in the listeners.
 */
public class HttpResponse implements Keyed {

	/**
	 * Shared by all instances and only ever incremented. It gives every key a sequence number.
	 */
	private static int counter;

	private final String key;
	private final String url;
	private final Object request;

	public HttpResponse(String url, Object request) {
		synchronized (HttpResponse.class) {
			// Locking on the class means two threads building tasks at once still get different
			// numbers. For example, two tasks for URL "u" get the keys "u#1" and "u#2".
			this.key = url + "#" + (++counter);
		}
		this.url = url;
		this.request = request;
	}

	@Override
	public String getKey() {
		return key;
	}
}
