package com.melmevex.gwifi.http;

import d.ab;
import d.ac;
import d.ad;
import d.e_2;
import d.f_2;
import d.t;
import d.w;
import d.x;
import d.y;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.Map;

/**
 * Multipart/form-data uploader.
 */
public class MultipartUploader {

	/**
	 * callback must not be null because its type is read on every response. The body is read fully
	 * as text before dispatch.
	 */
	private void enqueueWithCallback(final ab request, final ResponseCallback callback) {
		e_2 call = client().a(request);
		call.a(new f_2() {
			@Override
			public void onFailure(e_2 call, IOException e) {
				HttpDispatcher.notifyFailure(call.a(), e, callback);
			}

			@Override
			public void onResponse(e_2 call, ad response) throws IOException {
				String res = response.h().string();
				// A String.class target gets the raw text. Any other type is parsed from the text
				// with callback.type as the target.
				if (callback.type == String.class) {
					HttpDispatcher.notifySuccess(res, call.a(), callback);
				} else {
					Object parsed = new com.google.a.f_2().a(res, (Type) callback.type);
					HttpDispatcher.notifySuccess(parsed, call.a(), callback);
				}
			}
		});
	}

	public ad upload(String url, String name, File file, ResponseCallback callback, Object tag) throws IOException {
		return upload(url, new String[]{name}, new File[]{file}, null, callback, tag);
	}

	/**
	 * Blocks until the response arrives. Progress still goes to callback while the body is
	 * written.
	 */
	public ad upload(String url, String[] names, File[] files, FormParam[] params, ResponseCallback callback, Object tag) throws IOException {
		ab request = buildMultipartRequest(url, files, names, params, callback, tag);
		return client().a(request).b();
	}

	public ad upload(String url, String name, File file, FormParam[] params, ResponseCallback callback, Object tag) throws IOException {
		return upload(url, new String[]{name}, new File[]{file}, params, callback, tag);
	}

	public void uploadAsync(String url, String[] names, File[] files, FormParam[] params, ResponseCallback callback, Object tag) {
		ab request = buildMultipartRequest(url, files, names, params, callback, tag);
		enqueueWithCallback(request, callback);
	}

	public void uploadAsync(String url, String name, File file, ResponseCallback callback, Object tag) throws IOException {
		uploadAsync(url, new String[]{name}, new File[]{file}, null, callback, tag);
	}

	public void uploadAsync(String url, String name, File file, FormParam[] params, ResponseCallback callback, Object tag) {
		uploadAsync(url, new String[]{name}, new File[]{file}, params, callback, tag);
	}

	public ab enqueueUpload(String url, Map<String, String> params, Map<String, File> fileMap,
			ResponseCallback callback, Object tag) {
		ab request = buildMultipartRequestFromMaps(url, params, fileMap, callback, tag);
		enqueueWithCallback(request, callback);
		return request;
	}

	/**
	 * names must have at least as many entries as files, because names[i] labels files[i]. Form
	 * fields are added before file parts, so they come first in the body.
	 */
	private ab buildMultipartRequest(String url, File[] files, String[] names,
			FormParam[] formParams, final ResponseCallback callback,Object tag) {
		formParams = nonNullParams(formParams);

		x.a_2 multipartBuilder = new x.a_2().a(x.e);
		for (FormParam formParam : formParams) {
			// Each value is cast to String, so a non-String value throws ClassCastException.
			multipartBuilder.a(t.a("Content-Disposition", "form-data; name=\"" + formParam.name + "\""), ac.a(null, (String) formParam.value));
		}

		if (files != null) {
			for (int i=0; i < files.length; i++) {
				File file = files[i];
				String name = file.getName();
				// The part type comes from the file name and falls back to
				// application/octet-stream when the name is not recognised.
				ac fileBody = ac.a(w.a(guessContentType(name)), file);
				multipartBuilder.a(t.a("Content-Disposition",
						"form-data; name=\"" + names[i] + "\"; filename=\"" + name + "\""), fileBody);
			}
		}

		x requestBody = multipartBuilder.a();

		// The body is wrapped so upload progress reaches the callback. The tag is set even when it
		// is null.
		ab actual = new ab.a_2()
				.a(url)
				.a(tag)
				.a(new ProgressRequestBody(requestBody, null, callback))
				.c();

		return actual;
	}

	/**
	 * A null map adds no parts. Part order follows each map's iteration order.
	 */
	private ab buildMultipartRequestFromMaps(String url, 
			Map<String, String> params, 
			Map<String, File> fileMap,
			final ResponseCallback callback,
			Object tag) {
		x.a_2 multipartBuilder = new x.a_2().a(x.e);
		if (params != null) {
			for (Map.Entry<String, String> formParam : params.entrySet()) {
				multipartBuilder.a(t.a("Content-Disposition", "form-data; name=\"" + formParam.getKey() + "\""), ac.a(null, (String) formParam.getValue()));
			}
		}

		if (fileMap != null) {
			for (Map.Entry<String, File> file : fileMap.entrySet()) {
				File uploadFile = file.getValue();
				String name = uploadFile.getName();
				ac fileBody = ac.a(w.a(guessContentType(name)), uploadFile);
				multipartBuilder.a(t.a("Content-Disposition",
						"form-data; name=\"" + file.getKey() + "\"; filename=\"" + name + "\""), fileBody);
			}
		}

		x requestBody = multipartBuilder.a();

		ab actual = new ab.a_2()
				.a(url)
				.a(tag)
				.a(new ProgressRequestBody(requestBody, null, callback))
				.c();

		return actual;
	}
	
	/**
	 * Looks the type up by the file name only; the file content is never read.
	 */
	private String guessContentType(String name) {
		String contentType = URLConnection.getFileNameMap().getContentTypeFor(name);
		return contentType == null ? "application/octet-stream" : contentType;
	}

	/**
	 * Lets callers pass null to mean no form fields.
	 */
	private FormParam[] nonNullParams(FormParam[] formParams) {
		return formParams == null ? new FormParam[0] : formParams;
	}

	private y client() {
		return HttpDispatcher.getInstance().getClient();
	}
	
	private y streamingClient() {
		return HttpDispatcher.getInstance().getStreamingClient();
	}
}
