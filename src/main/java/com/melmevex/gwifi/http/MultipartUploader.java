/*
 * Sends multipart/form-data POST requests that carry text fields first and file parts after them.
 * It works either synchronously, returning the Response, or asynchronously, routing results
 * through HttpDispatcher's notify methods. Both request builders wrap the multipart body in
 * ProgressRequestBody, so the callback gets upload progress on the sync path as well. On async
 * completion the body is read as a string, and unless callback.type is String it is parsed with
 * Gson into that type before success is reported.
 */
package com.melmevex.gwifi.http;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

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
	 * Enqueues on the shared client directly instead of through HttpDispatcher.enqueue, so the
	 * body is read and converted inside this callback.
	 */
	private void enqueueWithCallback(final Request request, final ResponseCallback callback) {
		Call call = client().newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				HttpDispatcher.notifyFailure(call.request(), e, callback);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String res;
				try {
					res = response.body().string();
				} catch (IOException e) {
					// An error while reading the body takes the same failure path as a network
					// error, and the return stops any success notification.
					onFailure(call, e);
					return;
				}
				if (callback.type == String.class) {
					HttpDispatcher.notifySuccess(res, call.request(), callback);
				} else {
					// callback.type is cast to a reflection Type, so a parameterized type such as
					// a list of some bean class can serve as the Gson target.
					Object parsed = new com.google.gson.Gson().fromJson(res, (Type) callback.type);
					HttpDispatcher.notifySuccess(parsed, call.request(), callback);
				}
			}
		});
	}

	public Response upload(String url, String name, File file, ResponseCallback callback, Object tag) throws IOException {
		return upload(url, new String[]{name}, new File[]{file}, null, callback, tag);
	}

	/**
	 * Runs on the calling thread. The callback still gets progress while the body is written, but
	 * the response is returned here, not delivered to the callback.
	 */
	public Response upload(String url, String[] names, File[] files, FormParam[] params, ResponseCallback callback, Object tag) throws IOException {
		Request request = buildMultipartRequest(url, files, names, params, callback, tag);
		return client().newCall(request).execute();
	}

	public Response upload(String url, String name, File file, FormParam[] params, ResponseCallback callback, Object tag) throws IOException {
		return upload(url, new String[]{name}, new File[]{file}, params, callback, tag);
	}

	/**
	 * The request is built on the calling thread, so a names array shorter than files fails here
	 * before anything is queued.
	 */
	public void uploadAsync(String url, String[] names, File[] files, FormParam[] params, ResponseCallback callback, Object tag) {
		Request request = buildMultipartRequest(url, files, names, params, callback, tag);
		enqueueWithCallback(request, callback);
	}

	public void uploadAsync(String url, String name, File file, ResponseCallback callback, Object tag) throws IOException {
		uploadAsync(url, new String[]{name}, new File[]{file}, null, callback, tag);
	}

	public void uploadAsync(String url, String name, File file, FormParam[] params, ResponseCallback callback, Object tag) {
		uploadAsync(url, new String[]{name}, new File[]{file}, params, callback, tag);
	}

	/**
	 * Field names come from the map keys, and each map's iteration order decides the order of the
	 * parts.
	 */
	public Request enqueueUpload(String url, Map<String, String> params, Map<String, File> fileMap,
			ResponseCallback callback, Object tag) {
		Request request = buildMultipartRequestFromMaps(url, params, fileMap, callback, tag);
		enqueueWithCallback(request, callback);
		return request;
	}

	/**
	 * Text parts come before file parts, each in array order. names[i] labels files[i], so names
	 * needs at least as many entries as files. A null files array gives a body of text parts only;
	 * for example, two params and one file produce three parts.
	 */
	private Request buildMultipartRequest(String url, File[] files, String[] names,
			FormParam[] formParams, final ResponseCallback callback,Object tag) {
		formParams = nonNullParams(formParams);

		MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (FormParam formParam : formParams) {
			// A null media type leaves the part without a Content-Type header, and the value must
			// be a String.
			multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + formParam.name + "\""), RequestBody.create(null, (String) formParam.value));
		}

		if (files != null) {
			for (int i=0; i < files.length; i++) {
				File file = files[i];
				String name = file.getName();
				// The file's own name, not names[i], picks the content type and becomes the
				// filename attribute.
				RequestBody fileBody = RequestBody.create(MediaType.parse(guessContentType(name)), file);
				multipartBuilder.addPart(Headers.of("Content-Disposition",
						"form-data; name=\"" + names[i] + "\"; filename=\"" + name + "\""), fileBody);
			}
		}

		MultipartBody requestBody = multipartBuilder.build();

		// The tag is set even when it is null. ProgressRequestBody gets no Request, so its
		// progress reports carry none.
		Request actual = new Request.Builder()
				.url(url)
				.tag(tag)
				.post(new ProgressRequestBody(requestBody, null, callback))
				.build();

		return actual;
	}

	/**
	 * Uses the same part layout as buildMultipartRequest, but keyed by maps, and a null map is
	 * skipped.
	 */
	private Request buildMultipartRequestFromMaps(String url, 
			Map<String, String> params, 
			Map<String, File> fileMap,
			final ResponseCallback callback,
			Object tag) {
		MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			for (Map.Entry<String, String> formParam : params.entrySet()) {
				multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + formParam.getKey() + "\""), RequestBody.create(null, (String) formParam.getValue()));
			}
		}

		if (fileMap != null) {
			for (Map.Entry<String, File> file : fileMap.entrySet()) {
				File uploadFile = file.getValue();
				String name = uploadFile.getName();
				RequestBody fileBody = RequestBody.create(MediaType.parse(guessContentType(name)), uploadFile);
				multipartBuilder.addPart(Headers.of("Content-Disposition",
						"form-data; name=\"" + file.getKey() + "\"; filename=\"" + name + "\""), fileBody);
			}
		}

		MultipartBody requestBody = multipartBuilder.build();

		Request actual = new Request.Builder()
				.url(url)
				.tag(tag)
				.post(new ProgressRequestBody(requestBody, null, callback))
				.build();

		return actual;
	}
	
	/**
	 * Looks the name up in the JDK file-name map, so photo.png usually gives image/png. Unknown
	 * extensions fall back to application/octet-stream.
	 */
	private String guessContentType(String name) {
		String contentType = URLConnection.getFileNameMap().getContentTypeFor(name);
		return contentType == null ? "application/octet-stream" : contentType;
	}

	private FormParam[] nonNullParams(FormParam[] formParams) {
		return formParams == null ? new FormParam[0] : formParams;
	}

	private OkHttpClient client() {
		return HttpDispatcher.getInstance().getClient();
	}
	
	private OkHttpClient streamingClient() {
		return HttpDispatcher.getInstance().getStreamingClient();
	}
}
