package com.melmevex.gwifi.http;

import com.melmevex.gwifi.util.VersionUtil;

import d.ab;
import d.ac;
import d.ad;
import d.e_2;
import d.r;
import d.w;
import d.y;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Facade over the shared client from HttpDispatcher. The execute methods block the calling thread;
 * the enqueue methods hand the request to HttpDispatcher and return at once.
 */
public class HttpApiClient {

	/**
	 * Shared by the synchronous File, byte[] and String execute overloads. The enqueue overloads
	 * build equal types on each call.
	 */
	private final w octetStreamType = w.a("application/octet-stream;charset=utf-8");
	private final w textPlainType = w.a("text/plain;charset=utf-8");

	public ad execute(String url, FormParam[] params)
			throws IOException {
		return execute(url, params, null);
	}

	/**
	 * Blocks until the response arrives, so it must not run on a thread that has to stay
	 * responsive.
	 */
	public ad execute(String url, FormParam[] params, Object tag)
			throws IOException {
		ab request = buildFormRequest(url, params, tag);
		e_2 call = client().a(request);
		return call.b();
	}

	public String executeForString(String url, FormParam[] params)
			throws IOException {
		return executeForString(url, params, null);
	}

	/**
	 * Reads the whole body into memory as one String, so it suits small responses only.
	 */
	public String executeForString(String url, FormParam[] params, Object tag)
			throws IOException {
		return execute(url, params, tag).h().string();
	}

	/**
	 * Map entries become FormParams first. Each value must be a String or building the request
	 * throws ClassCastException.
	 */
	public String executeForString(String url, HashMap<String, Object> params, Object tag)
			throws IOException {
		return execute(url, toParams(params), tag).h().string();
	}

	public ab enqueue(String url, HashMap<String, Object> params, ResponseCallback callback) {
		return enqueue(url, params, callback, null);
	}

	public ab enqueue(String url, HashMap<String, Object> params, ResponseCallback callback, Object tag) {
		return enqueue(url, toParams(params), callback, tag);
	}

	public ab enqueue(String url, FormParam[] params, ResponseCallback callback) {
		return enqueue(url, params, callback, null);
	}

	/**
	 * The request is returned so the caller can keep it, for example to match it by its tag later.
	 */
	public ab enqueue(String url, FormParam[] params, ResponseCallback callback, Object tag) {
		ab request = buildFormRequest(url, params, tag);
		HttpDispatcher.enqueue(request, callback);
		return request;
	}

	public ad execute(String url, String content) throws IOException {
		return execute(url, content, null);
	}

	public ad execute(String url, String content, Object tag) throws IOException {
		ab request = buildRequest(url, ac.a(textPlainType,
				content), tag);
		final e_2 call = client().a(request);
		return call.b();
	}

	public ad execute(String url, File content) throws IOException {
		return execute(url, content, null);
	}

	public ad execute(String url, File content, Object tag) throws IOException {
		ab request = buildRequest(url, ac.a(octetStreamType,
				content), tag);
		final e_2 call = client().a(request);
		return call.b();
	}

	public ad execute(String url, byte[] content) throws IOException {
		return execute(url, content, null);
	}

	public ad execute(String url, byte[] content, Object tag) throws IOException {
		ab request = buildRequest(url, ac.a(octetStreamType,
				content), tag);
		final e_2 call = client().a(request);
		return call.b();
	}

	public ab enqueue(String url, String content, ResponseCallback callback) {
		return enqueue(url, content, callback, null);
	}

	public ab enqueue(String url, String content, ResponseCallback callback, Object tag) {
		return enqueue(url, content, w.a("text/plain;charset=utf-8"), callback, tag);
	}
	
	/**
	 * Same as enqueue with a String body, except the request carries the app's own User-Agent.
	 */
	public ab enqueueWithUserAgent(String url, String content,  ResponseCallback callback, Object tag) {
		return enqueueWithUserAgent(url, content, w.a("text/plain;charset=utf-8"), callback, tag);
	}

	public ab enqueue(String url, byte[] content, ResponseCallback callback) {
		return enqueue(url, content, callback, null);
	}

	public ab enqueue(String url, byte[] content, ResponseCallback callback, Object tag) {
		return enqueue(url, content, w.a("application/octet-stream;charset=utf-8"), callback, tag);
	}

	public ab enqueue(String url, File content, ResponseCallback callback) {
		return enqueue(url, content, callback, null);
	}

	public ab enqueue(String url, File content, ResponseCallback callback, Object tag) {
		return enqueue(url, content, w.a("application/octet-stream;charset=utf-8"), callback, tag);
	}

	public ab enqueue(String url, String content,
			w mediaType, ResponseCallback callback, Object tag) {
		ab request = buildRequest(url, ac.a(mediaType, content),
				tag);
		HttpDispatcher.enqueue(request, callback);
		return request;
	}
	
	public ab enqueueWithUserAgent(String url, String content,
			w mediaType, ResponseCallback callback, Object tag) {
		ab request = buildRequestWithUserAgent(url, ac.a(mediaType, content),
				tag);
		HttpDispatcher.enqueue(request, callback);
		return request;
	}

	public ab enqueue(String url, byte[] content,
			w mediaType, ResponseCallback callback, Object tag) {
		ab request = buildRequest(url, ac.a(mediaType, content),
				tag);
		HttpDispatcher.enqueue(request, callback);
		return request;
	}

	public ab enqueue(String url, File content,
			w mediaType, ResponseCallback callback, Object tag) {
		ab request = buildRequest(url, ac.a(mediaType, content),
				tag);
		HttpDispatcher.enqueue(request, callback);
		return request;
	}

	/**
	 * A null tag is skipped, leaving the request without one.
	 */
	private ab buildRequest(String url, ac body, Object tag)  {
		ab.a_2 rb = new ab.a_2().a(url).a(body);
		if (tag != null) {
			rb.a(tag);
		}
		return rb.c();
	}
	
	private ab buildRequestWithUserAgent(String url, ac body, Object tag)  {
		// Drop any existing User-Agent header and set the app's own
		ab.a_2 rb = new ab.a_2().b("User-Agent").b("User-Agent", VersionUtil.getUserAgent()).a(url).a(body);
		if (tag != null) {
			rb.a(tag);
		}
		return rb.c();
	}

	/**
	 * A null params array is treated as empty. Each value is cast to String, so a non-String value
	 * throws ClassCastException here rather than at send time.
	 */
	private ab buildFormRequest(String url, FormParam[] params, Object tag) {
		if (params == null) {
			params = new FormParam[0];
		}
		r.a_2 hb = new r.a_2();
		for (FormParam kk : params) {
			hb.a(kk.name, (String) kk.value);
		}
		r headers = hb.a();
		final ab.a_2 rb = new ab.a_2();
		rb.a(url).a(headers);
		if (tag != null) {
			rb.a(tag);
		}

		return rb.c();
	}

	/**
	 * Entry order follows the map's iteration order, which for a HashMap is unspecified. A null
	 * map gives an empty array, never null.
	 */
	private FormParam[] toParams(Map<String, Object> params) {
		FormParam[] result = null;
		if (params == null) {
			result = new FormParam[0];
		} else {
			result = new FormParam[params.size()];
			int k = 0;
			for (Map.Entry<String, Object> e : params.entrySet()) {
				result[k] = new FormParam(e.getKey(), e.getValue());
				k++;
			}
		}
		return result;
	}

	/**
	 * Every request goes through the one client held by HttpDispatcher, so that client's settings
	 * apply to all calls here.
	 */
	private y client() {
		return HttpDispatcher.getInstance().getClient();
	}

}
