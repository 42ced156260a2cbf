/*
 * Builds POST requests for a URL and either runs them on the calling thread with the OkHttpClient
 * held by HttpDispatcher, or passes them with a ResponseCallback to HttpDispatcher.enqueue. Bodies
 * are URL-encoded forms built from FormParam arrays or maps, text/plain strings, or
 * application/octet-stream bytes and files. Every overload ends in buildFormRequest, buildRequest
 * or buildRequestWithUserAgent. A tag is attached only when it is non-null, and the async methods
 * hand the built Request back to the caller.
 */
package com.melmevex.gwifi.http;

import com.melmevex.gwifi.util.VersionUtil;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HttpApiClient {

	/**
	 * The synchronous byte and File overloads share this media type, while the async overloads
	 * parse the same string again on each call.
	 */
	private final MediaType octetStreamType = MediaType.parse("application/octet-stream;charset=utf-8");
	private final MediaType textPlainType = MediaType.parse("text/plain;charset=utf-8");

	/**
	 * This overload passes no tag; like every method here, it sends a POST.
	 */
	public Response execute(String url, FormParam[] params)
			throws IOException {
		return execute(url, params, null);
	}

	/**
	 * Blocks the calling thread until the server answers, and the returned Response is not closed
	 * here.
	 */
	public Response execute(String url, FormParam[] params, Object tag)
			throws IOException {
		Request request = buildFormRequest(url, params, tag);
		Call call = client().newCall(request);
		return call.execute();
	}

	public String executeForString(String url, FormParam[] params)
			throws IOException {
		return executeForString(url, params, null);
	}

	/**
	 * string() reads the whole body into memory, and a non-2xx status is still returned as text
	 * rather than thrown.
	 */
	public String executeForString(String url, FormParam[] params, Object tag)
			throws IOException {
		return execute(url, params, tag).body().string();
	}

	/**
	 * toParams converts the map, so field order follows the map's iteration order, which a HashMap
	 * does not fix.
	 */
	public String executeForString(String url, HashMap<String, Object> params, Object tag)
			throws IOException {
		return execute(url, toParams(params), tag).body().string();
	}

	public Request enqueue(String url, HashMap<String, Object> params, ResponseCallback callback) {
		return enqueue(url, params, callback, null);
	}

	public Request enqueue(String url, HashMap<String, Object> params, ResponseCallback callback, Object tag) {
		return enqueue(url, toParams(params), callback, tag);
	}

	public Request enqueue(String url, FormParam[] params, ResponseCallback callback) {
		return enqueue(url, params, callback, null);
	}

	/**
	 * Nothing is sent on this thread: the request goes to HttpDispatcher.enqueue with the
	 * callback, and the Request comes back at once.
	 */
	public Request enqueue(String url, FormParam[] params, ResponseCallback callback, Object tag) {
		Request request = buildFormRequest(url, params, tag);
		HttpDispatcher.enqueue(request, callback);
		return request;
	}

	public Response execute(String url, String content) throws IOException {
		return execute(url, content, null);
	}

	/**
	 * The media type's UTF-8 charset decides how the String is encoded.
	 */
	public Response execute(String url, String content, Object tag) throws IOException {
		Request request = buildRequest(url, RequestBody.create(textPlainType,
				content), tag);
		final Call call = client().newCall(request);
		return call.execute();
	}

	public Response execute(String url, File content) throws IOException {
		return execute(url, content, null);
	}

	/**
	 * The File is read only when the body is written, not here, so it must still exist when the
	 * request goes out.
	 */
	public Response execute(String url, File content, Object tag) throws IOException {
		Request request = buildRequest(url, RequestBody.create(octetStreamType,
				content), tag);
		final Call call = client().newCall(request);
		return call.execute();
	}

	public Response execute(String url, byte[] content) throws IOException {
		return execute(url, content, null);
	}

	public Response execute(String url, byte[] content, Object tag) throws IOException {
		Request request = buildRequest(url, RequestBody.create(octetStreamType,
				content), tag);
		final Call call = client().newCall(request);
		return call.execute();
	}

	public Request enqueue(String url, String content, ResponseCallback callback) {
		return enqueue(url, content, callback, null);
	}

	public Request enqueue(String url, String content, ResponseCallback callback, Object tag) {
		return enqueue(url, content, MediaType.parse("text/plain;charset=utf-8"), callback, tag);
	}
	
	/**
	 * This builds the same body as enqueue, but through buildRequestWithUserAgent, so the
	 * User-Agent header comes from VersionUtil.
	 */
	public Request enqueueWithUserAgent(String url, String content,  ResponseCallback callback, Object tag) {
		return enqueueWithUserAgent(url, content, MediaType.parse("text/plain;charset=utf-8"), callback, tag);
	}

	public Request enqueue(String url, byte[] content, ResponseCallback callback) {
		return enqueue(url, content, callback, null);
	}

	public Request enqueue(String url, byte[] content, ResponseCallback callback, Object tag) {
		return enqueue(url, content, MediaType.parse("application/octet-stream;charset=utf-8"), callback, tag);
	}

	public Request enqueue(String url, File content, ResponseCallback callback) {
		return enqueue(url, content, callback, null);
	}

	public Request enqueue(String url, File content, ResponseCallback callback, Object tag) {
		return enqueue(url, content, MediaType.parse("application/octet-stream;charset=utf-8"), callback, tag);
	}

	/**
	 * This is the general form behind the String overloads, and mediaType sets both the
	 * Content-Type and the charset used to encode the content.
	 */
	public Request enqueue(String url, String content,
			MediaType mediaType, ResponseCallback callback, Object tag) {
		Request request = buildRequest(url, RequestBody.create(mediaType, content),
				tag);
		HttpDispatcher.enqueue(request, callback);
		return request;
	}
	
	public Request enqueueWithUserAgent(String url, String content,
			MediaType mediaType, ResponseCallback callback, Object tag) {
		Request request = buildRequestWithUserAgent(url, RequestBody.create(mediaType, content),
				tag);
		HttpDispatcher.enqueue(request, callback);
		return request;
	}

	public Request enqueue(String url, byte[] content,
			MediaType mediaType, ResponseCallback callback, Object tag) {
		Request request = buildRequest(url, RequestBody.create(mediaType, content),
				tag);
		HttpDispatcher.enqueue(request, callback);
		return request;
	}

	public Request enqueue(String url, File content,
			MediaType mediaType, ResponseCallback callback, Object tag) {
		Request request = buildRequest(url, RequestBody.create(mediaType, content),
				tag);
		HttpDispatcher.enqueue(request, callback);
		return request;
	}

	/**
	 * Builds a plain POST, and a null tag is skipped so the builder keeps its default tag.
	 */
	private Request buildRequest(String url, RequestBody body, Object tag)  {
		Request.Builder rb = new Request.Builder().url(url).post(body);
		if (tag != null) {
			rb.tag(tag);
		}
		return rb.build();
	}
	
	/**
	 * Differs from buildRequest only in the explicit User-Agent header.
	 */
	private Request buildRequestWithUserAgent(String url, RequestBody body, Object tag)  {
		// Drop any existing User-Agent header and set the app's own
		Request.Builder rb = new Request.Builder().removeHeader("User-Agent").header("User-Agent", VersionUtil.getUserAgent()).url(url).post(body);
		if (tag != null) {
			rb.tag(tag);
		}
		return rb.build();
	}

	/**
	 * Each FormParam becomes one URL-encoded field, in array order. Values must be Strings,
	 * because the cast throws ClassCastException for anything else. A null array yields an empty
	 * form body, which is still sent as a POST.
	 */
	private Request buildFormRequest(String url, FormParam[] params, Object tag) {
		if (params == null) {
			params = new FormParam[0];
		}
		FormBody.Builder hb = new FormBody.Builder();
		for (FormParam kk : params) {
			hb.add(kk.name, (String) kk.value);
		}
		FormBody headers = hb.build();
		final Request.Builder rb = new Request.Builder();
		rb.url(url).post(headers);
		if (tag != null) {
			rb.tag(tag);
		}

		return rb.build();
	}

	/**
	 * Fills an array sized to the map, advancing index k in iteration order, so a map with keys a
	 * and b gives a two-element array. A null map gives an empty array rather than null.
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
	 * All synchronous calls use the client held by HttpDispatcher.getInstance(), so its timeouts
	 * and interceptors apply here too.
	 */
	private OkHttpClient client() {
		return HttpDispatcher.getInstance().getClient();
	}

}
