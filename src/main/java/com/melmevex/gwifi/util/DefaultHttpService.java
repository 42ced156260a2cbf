/*
 * Performs blocking HTTP POST requests through Apache HttpClient and delivers each result to its
 * listener on the main thread. request() calls execute(), which builds the request, borrows a
 * client from a one-slot pool and follows 302, 303 and 307 redirects by recursion. It reads the
 * body and headers into an HttpServiceResult and returns the client to the pool. dispatchResult
 * then posts the request, response and listener to ServiceResultHandler as a success or failure
 * message, chosen by whether an error message is set. The fields bytesRead, contentLength and
 * listener are shared by every call on the same instance.
 */
package com.melmevex.gwifi.util;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.melmevex.gwifi.task.RequestListener;
import com.melmevex.gwifi.net.http.HttpRequest;
import com.melmevex.gwifi.net.http.HttpResponse2;
import com.melmevex.gwifi.net.http.HttpService;
import com.melmevex.gwifi.net.http.ProxyProvider;
import com.melmevex.gwifi.net.http.impl.HttpClient2;
import com.melmevex.gwifi.net.http.impl.HttpServiceResult;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public class DefaultHttpService implements HttpService {

	private static final String SCHEME_HTTP = "http";

	// handler message id
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;

	/**
	 * The latest request()'s listener; execute() reads it. Each result is delivered to the listener
	 * of its own request, which dispatchResult passes with it.
	 */
	RequestListener<HttpRequest, HttpResponse2> listener;
	/**
	 * Bound to the main looper in the constructor, so listener callbacks run on the main thread
	 * whichever thread called request.
	 */
	private Handler resultHandler;

	protected Context context;

	protected Executor executor;

	protected int bytesRead;

	protected int contentLength;

	protected ProxyProvider proxyProvider;

	protected final int timeoutMs = 5000;

	/**
	 * Holds idle clients; releaseClient keeps at most one here and shuts down any other.
	 */
	protected final ConcurrentLinkedQueue<HttpClient> clientPool = new ConcurrentLinkedQueue<HttpClient>();

	public DefaultHttpService(Context context, Executor executor) {

		this.context = context;

		this.executor = executor;

		proxyProvider = new ProxyProvider(this.context);

		resultHandler = new ServiceResultHandler(context.getMainLooper());

	}

	/**
	 * Reuses the pooled client if there is one, otherwise builds a new one; poll on the concurrent
	 * queue hands a pooled client to only one caller.
	 */
	private HttpClient obtainClient() {
		HttpClient httpClient = clientPool.poll();
		if (httpClient == null) {
			httpClient = createClient();
		}
		return httpClient;
	}

	private void releaseClient(HttpClient httpClient) {
		// Example: during a redirect the outer and inner calls each hold a client; the first one
		// released goes into the empty pool and the second has its connection manager shut down.
		if (clientPool.size() < 1) {
			clientPool.add(httpClient);
		} else {
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	public void onRequestStart(HttpRequest request,
			RequestListener<HttpRequest, HttpResponse2> listener, boolean cancellable) {

	}

	@Override
	public void onRequestEnd(HttpRequest request,
			RequestListener<HttpRequest, HttpResponse2> listener) {

	}

	protected HttpClient createClient() {

		BasicHttpParams p = new BasicHttpParams();
		HttpProtocolParams.setVersion(p, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(p, HTTP.UTF_8);
		// Automatic redirects are off, so execute sees 302, 303 and 307 itself and re-requests the
		// Location.
		HttpClientParams.setRedirecting(p, false);
		HttpConnectionParams.setSoTimeout(p, 10 * 1000);
		HttpConnectionParams.setConnectionTimeout(p, 10 * 1000);
		// Ten seconds each for connecting, for socket reads, and for waiting on a pooled
		// connection.
		ConnManagerParams.setTimeout(p, 10 * 1000);
		return new DefaultHttpClient(p);
	}

	public void request(String url, HashMap<String, Object> paramsMap,
			RequestListener<HttpRequest, HttpResponse2> listener,
			HttpRequest originRequest) {
		// Stored before execute, which checks it to choose chunked reading; the same listener also
		// goes to dispatchResult directly.
		this.listener = listener;
		// Runs on the calling thread and blocks until the response, including any redirect hops,
		// has been read.
		Object result = execute(url, paramsMap, true);
		dispatchResult(originRequest, result, listener);
	}

	@Override
	public HttpResponse2 send(HttpRequest request) {
		return null;
	}

	private HttpUriRequest buildRequest(HttpRequest request) throws Exception {
		// Every request is sent as a POST, which is why the body step below can cast to HttpPost.
		HttpUriRequest httpRequest = new HttpPost(request.getUrl());

		if (request.getBody() != null) {
			// The entity length is taken from available() on the body stream at the moment the
			// request is built.
			InputStreamEntity streamEntity = new InputStreamEntity(request.getBody(),request.getBody().available());
			((HttpPost) httpRequest).setEntity(streamEntity);
		}

		if (request.getHeaders() != null) {
			for (NameValuePair header : request.getHeaders()) {
				httpRequest.addHeader(header.getName(), header.getValue());
			}
		}

		HttpHost proxy = this.proxyProvider.getProxy();
		// The proxy from ProxyProvider is set as the default route proxy on this request's params
		// only.
		ConnRouteParams.setDefaultProxy(httpRequest.getParams(), proxy);

		return httpRequest;
	}

	public HttpServiceResult execute(String url, HashMap<String, Object> paramsMap, boolean redirect) {

		HttpRequest httpRequest = null;
		// The first call attaches paramsMap; redirect hops call with false, so each Location is
		// requested without the params.
		if (redirect) {
			httpRequest = HttpClient2.newRequest(url, paramsMap);
		} else {
			httpRequest = HttpClient2.newRequest(url);

		}
		HttpClient httpClient = null;
		HttpServiceResult result = null;
		try {
			HttpUriRequest request = buildRequest(httpRequest);
			httpClient = obtainClient();
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();

			// Handle Status Code (redir)
			if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY || statusCode == HttpStatus.SC_SEE_OTHER
					|| statusCode == 307) {
				Header locationHeader = response.getFirstHeader("Location");
				String newLocation = locationHeader != null ? locationHeader.getValue() : "";

				// The finally block below still runs after this recursive call returns, so this
				// hop's client is released only then.
				return execute(newLocation, null, false);
			}

			HttpEntity entity = response.getEntity();

			// Get the content and its length
			long length = entity.getContentLength();
			// An unknown length (-1) or one above Integer.MAX_VALUE becomes -1, which sends the
			// body through EntityUtils below.
			contentLength = ((length <= Integer.MAX_VALUE) && (length >= 0L)) ? (int) length : -1;
			bytesRead = 0;
			byte[] responseData;
			// Bodies of 4096 bytes or more are read in 4096-byte chunks into a buffer presized to
			// the length, with bytesRead counting what has arrived. Smaller or unknown lengths, or
			// a null listener, are read in one call.
			if ((contentLength >= 4096) && (this.listener != null)) {

				ByteArrayBuffer buffer = new ByteArrayBuffer(contentLength);
				byte[] chunk = new byte[4096];
				long lastTime = 0L;
				InputStream input = entity.getContent();
				while (true) {
					int count = input.read(chunk);
					if (count == -1) {
						break;
					}
					buffer.append(chunk, 0, count);
					this.bytesRead = (count + this.bytesRead);

					if (this.bytesRead < this.contentLength) {
						long now = SystemClock.elapsedRealtime();
						if (now - lastTime > 500L) {
							lastTime = now;
						}
					}
				}
				responseData = buffer.toByteArray();
				input.close();
			} else {
				responseData = EntityUtils.toByteArray(entity);
			}
			// Finishes the entity so its connection is freed before the client goes back to the
			// pool or is shut down.
			entity.consumeContent();

			// Header
			ArrayList<NameValuePair> responseHeader = new ArrayList<NameValuePair>(8);
			Header[] headers = response.getAllHeaders();
			for (int i = 0; i < headers.length; i++) {
				responseHeader.add(new BasicNameValuePair(headers[i].getName(), headers[i].getValue()));
			}

			// new result with responseData
			result = new HttpServiceResult(statusCode, responseData, responseHeader, null);

		} catch (Exception e) {
			e.printStackTrace();
			GBLog.error("DefaultHttpService:" + e.toString());
			// Status 0 with a null body and headers and a non-null message marks failure, which
			// dispatchResult routes to onFailure.
			result = new HttpServiceResult(0, null, null, "异常信息 : " + e.toString()
					+ "\n异常url:" + url);
		} finally {

			if (httpClient != null) {
				releaseClient(httpClient);
			}
		}

		return result;
	}

	private void dispatchResult(HttpRequest originaRequest, Object result,
			RequestListener<HttpRequest, HttpResponse2> listener) {

		// The cast relies on execute's HttpServiceResult being an HttpResponse2.
		HttpResponse2 response = (HttpResponse2) result;

		Object[] args = new Object[] { originaRequest, response, listener };
		// The order request, response, listener is what ServiceResultHandler unpacks by index.
		if (response.getErrorMessage() == null) {
			resultHandler.sendMessage(resultHandler.obtainMessage(MSG_SUCCESS, args));
		} else {
			resultHandler.sendMessage(resultHandler.obtainMessage(MSG_FAILURE, args));
		}
	}
}
