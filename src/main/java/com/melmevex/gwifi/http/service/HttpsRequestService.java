/*
 * Differs from DefaultHttpService in type only; the context and executor go to its constructor
 * unchanged.
 */
package com.melmevex.gwifi.http.service;

import android.content.Context;

import com.melmevex.gwifi.util.DefaultHttpService;

import java.util.concurrent.Executor;

/** The https service of ServiceFactory: DefaultHttpService's client also speaks https. */
public class HttpsRequestService extends DefaultHttpService {

	public HttpsRequestService(Context context, Executor executor) {
		super(context, executor);
	}
}
