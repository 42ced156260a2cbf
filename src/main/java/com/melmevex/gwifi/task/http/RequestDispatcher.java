/*
 * Keeps the Context handed to it at construction. The field is final, so one dispatcher stays
 * bound to one context.
 */
package com.melmevex.gwifi.task.http;

import android.content.Context;

/** Holds the context the requests of an AsyncRequestHandler are sent in. */
public class RequestDispatcher {

	private final Context context;

	public RequestDispatcher(Context context) {
		this.context = context;
	}
}
