/*
 * Declares send plus start and end hooks that receive the request's listener; the start hook also
 * gets whether the request may be cancelled.
 */
package com.melmevex.gwifi.net.http;

import com.melmevex.gwifi.task.RequestListener;

/** An HTTP request service (see DefaultHttpService). */
public interface HttpService {

	void onRequestStart(HttpRequest request, RequestListener<HttpRequest, HttpResponse2> listener, boolean cancellable);

	void onRequestEnd(HttpRequest request, RequestListener<HttpRequest, HttpResponse2> listener);

	HttpResponse2 send(HttpRequest request);
}
