/*
 * Runs form POSTs and file downloads asynchronously on the clients from HttpDispatcher and hands
 * every outcome to a DataCallBack. Both requests enqueue a SuccessCallback, which turns connection
 * errors and non-2xx statuses into requestFailure, lets the request's own code handle a 2xx
 * answer, and closes the response. deliverFailure and deliverSuccess post to one Handler on the
 * main looper, so listeners may update views directly.
 */
package com.melmevex.edu.functionModule.main.chat.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melmevex.gwifi.http.HttpDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form posts and file downloads of the IM/circle module, on the app's OkHttp client. Callbacks run
 * on the main thread.
 */
public class OkHttpManager {

	private static final String TAG = "OkHttpManager";
	/**
	 * Bound to the main looper; results are delivered in the order the network threads post them.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public interface DataCallBack {
		void requestFailure(Request request, IOException e);

		/**
		 * Exceptions thrown here are caught and logged, so a parse error in a listener neither
		 * crashes the app nor reaches requestFailure.
		 */
		void requestSuccess(String result) throws Exception;
	}

	/** A DataCallBack that is first handed the answer's Set-Cookie header (on OkHttp's thread, null when none). */
	public interface CookieCallBack extends DataCallBack {
		void setCookie(String sessionCookie);
	}

	/** Posts params as a form; the answer's text goes to requestSuccess. */
	public static void postAsync(String url, Map<String, String> params, final DataCallBack callBack) {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// A null value is sent as an empty field.
				form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
			}
		}
		final Request request = new Request.Builder().url(url).post(form.build()).build();
		HttpDispatcher.getInstance().getClient().newCall(request).enqueue(new SuccessCallback(request, callBack) {
			@Override
			void onSuccess(Response response) throws IOException {
				// setCookie is not posted to the main thread, so it must not touch views; it
				// always runs before requestSuccess for the same call.
				if (callBack instanceof CookieCallBack) {
					((CookieCallBack) callBack).setCookie(response.header("Set-Cookie"));
				}
				String body;
				try {
					// Reading the body can fail partway; that is reported as a failure, and
					// requestSuccess is not called.
					body = response.body().string();
				} catch (IOException e) {
					deliverFailure(request, e, callBack);
					return;
				}
				deliverSuccess(body, callBack);
			}
		});
	}

	/** Saves the file at url into the folder destDir (named as in the URL); its path goes to requestSuccess. */
	public static void downloadAsync(final String url, final String destDir, final DataCallBack callBack) {
		final Request request = new Request.Builder().url(url).build();
		HttpDispatcher.getInstance().getStreamingClient().newCall(request).enqueue(new SuccessCallback(request, callBack) {
			@Override
			void onSuccess(Response response) {
				try {
					File dir = new File(destDir);
					// The result of mkdirs is ignored; if the folder can't be made, opening the
					// file throws and the failure path runs.
					dir.mkdirs();
					// The name is everything after the last '/', query string included; e.g.
					// .../img/a.jpg is saved as destDir/a.jpg, and an existing file of that name
					// is overwritten.
					File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
					InputStream in = response.body().byteStream();
					FileOutputStream out = new FileOutputStream(file);
					try {
						// The body is copied in 8 KB chunks and is never held in memory whole.
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) != -1; ) {
							out.write(buffer, 0, n);
						}
					} finally {
						// Only the file stream is closed here; the response body is closed by
						// SuccessCallback.onResponse after this returns.
						out.close();
					}
					// Posted only after the file is closed, so the file is complete when
					// requestSuccess gets the path.
					deliverSuccess(file.getAbsolutePath(), callBack);
				} catch (IOException e) {
					deliverFailure(request, e, callBack);
				}
			}
		});
	}

	/**
	 * A call's answer: no connection or a status other than 2xx goes to requestFailure, a successful
	 * response to onSuccess; the response is closed afterwards.
	 */
	private abstract static class SuccessCallback implements Callback {
		final Request request;
		final DataCallBack callBack;

		SuccessCallback(Request request, DataCallBack callBack) {
			this.request = request;
			this.callBack = callBack;
		}

		abstract void onSuccess(Response response) throws IOException;

		@Override
		public void onFailure(Call call, IOException e) {
			deliverFailure(request, e, callBack);
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			try {
				// isSuccessful covers codes 200 to 299; any other code becomes an IOException such
				// as "HTTP 404", and onSuccess is skipped.
				if (!response.isSuccessful()) {
					deliverFailure(request, new IOException("HTTP " + response.code()), callBack);
					return;
				}
				onSuccess(response);
			} finally {
				// Closing in finally releases the connection on every path, including the early
				// return and an exception from onSuccess.
				response.close();
			}
		}
	}

	private static void deliverFailure(final Request request, final IOException e, final DataCallBack callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A null callback is allowed, and the result is then dropped.
				if (callBack != null) {
					callBack.requestFailure(request, e);
				}
			}
		});
	}

	private static void deliverSuccess(final String result, final DataCallBack callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (callBack != null) {
						callBack.requestSuccess(result);
					}
				} catch (Exception e) {
					Log.e(TAG, "requestSuccess", e);
				}
			}
		});
	}
}
