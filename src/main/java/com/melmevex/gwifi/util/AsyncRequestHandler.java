package com.melmevex.gwifi.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melmevex.gwifi.task.RequestListener;
import com.melmevex.gwifi.task.http.HttpResponse;
import com.melmevex.gwifi.task.http.RequestDispatcher;
import com.melmevex.gwifi.task.http.RequestProcessor;
import com.melmevex.gwifi.task.Response;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * Delivers request results to the callback on the main thread.
 * 
 */
public class AsyncRequestHandler implements RequestProcessor {

	private static final String HTTP_SCHEME = "http";

	private static final int WHAT_SUCCESS = 0;

	private static final int WHAT_FAILURE = 1;

	/**
	 * 1000 * 5 = 5000 ms, which is a 5 second timeout.
	 */
	protected final int TIMEOUT_MILLIS = 1000 * 5;

	protected int RETRY_COUNT;

	protected int RETRY_DELAY;

	protected final ConcurrentLinkedQueue PENDING_REQUESTS = new ConcurrentLinkedQueue();

	/**
	 * The thread pool.
	 */
	protected Executor executor;

	/**
	 * Application execution environment.
	 */
	protected Context context;

	/**
	 * Request dispatcher.
	 */
	protected RequestDispatcher dispatcher;

	/**
	 * Handler bound to the main looper.
	 */
	private Handler handler;

	/**
	 * Request callback.
	 */
	private RequestListener<HttpResponse, Response> callback;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            the context
	 * @param executor
	 *            the thread pool.
	 */
	public AsyncRequestHandler(Context context, Executor executor) {
		this.context = context;
		this.executor = executor;
		this.dispatcher = new RequestDispatcher(this.context);
		// The handler is bound to the main looper, not the calling thread's looper. This lets the
		// object be built on any thread while callbacks still run on the main thread.
		this.handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The message object is always the two-element array built in dispatchResult:
				// index 0 is the request and index 1 is the response.
				Object[] params = (Object[]) msg.obj;
				switch (msg.what) {
				case WHAT_SUCCESS:
					callback.onSuccess((HttpResponse) params[0],
							(Response) params[1]);
					break;
				case WHAT_FAILURE:
					callback.onFailure((HttpResponse) params[0],
							(Response) params[1]);
					break;
				}
			}
		};
	}

	@Override
	public void send(HttpResponse serializable,
			RequestListener<HttpResponse, Response> callback, boolean isSync) {

	}

	@Override
	public void send(HttpResponse request,
			RequestListener<HttpResponse, Response> callback) {

	}

	/**
	 * Start the request.
	 * 
	 * @param url
	 *            the url
	 * @param parameters
	 *            the parameters
	 * @param callback
	 *            the callback
	 * @param requestInfo
	 *            the request info.
	 */
	public void startRequest(String url, HashMap<String, Object> parameters,
							 RequestListener<HttpResponse, Response> callback, HttpResponse requestInfo) {
		// Only one callback is held. Each call replaces the previous one, so results from an
		// earlier request reach whichever callback was set last.
		this.callback = callback;
	}

	/**
	 * Processing request.
	 * 
	 * @param request
	 *            the request
	 * @return the response
	 */
	@Override
	public Response execute(HttpResponse request) {
		return null;
	}

	/**
	 * We want the callback to be called from the handler main thread so here
	 * we marshal the results.
	 * 
	 * @param request
	 *            request
	 * @param result
	 *            object
	 */
	private void dispatchResult(final HttpResponse request, final Object result) {
		// The result must be a Response. Any other type throws ClassCastException, and a null
		// result throws NullPointerException on getError().
		final Response response = (Response) result;
		Object[] params = { request, response };
		// The message code depends only on whether the response carries an error object.
		if (response.getError() == null) {
			handler.sendMessage(handler.obtainMessage(WHAT_SUCCESS, params));
		} else {
			handler.sendMessage(handler.obtainMessage(WHAT_FAILURE, params));
		}
	}

}
