/*
 * Adds nothing of its own: the constructor hands the context and executor straight to
 * DefaultHttpService and keeps its behaviour.
 */
package com.melmevex.gwifi.http.service;

import android.content.Context;

import com.melmevex.gwifi.util.DefaultHttpService;

import java.util.concurrent.Executor;

/** The http service of ServiceFactory: DefaultHttpService's POSTs. */
public class HttpRequestService extends DefaultHttpService {

	public HttpRequestService(Context context, Executor executor) {
		super(context, executor);
	}
}
