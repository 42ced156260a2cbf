/*
 * Keeps one lazily created instance that holds a timed OkHttp client, a streaming copy of it and a
 * main-thread Handler. enqueue posts onStart, runs the call on OkHttp's threads and routes every
 * outcome through notifySuccess or notifyFailure. These, like notifyProgress, post to the Handler,
 * so callbacks always run on the main thread. cancel finds calls by request tag in the client's
 * dispatcher.
 */
package com.melmevex.gwifi.http;

import android.os.Handler;
import android.os.Looper;

import com.melmevex.gwifi.util.GsonHolder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the app's OkHttp clients and hands each answer to its ResponseCallback on the main thread.
 */
public class HttpDispatcher {

	private static HttpDispatcher instance;

	private final OkHttpClient client;
	/** For long downloads and uploads: no read or write timeout. */
	private final OkHttpClient streamingClient;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private HttpDispatcher() {
		// Connecting times out after 15 s, and each read or write after 30 s.
		client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
		// newBuilder shares the dispatcher and connection pool with client, so cancel, which walks
		// client's dispatcher, also reaches streaming calls; 0 turns those timeouts off.
		streamingClient = client.newBuilder().readTimeout(0, TimeUnit.SECONDS)
				.writeTimeout(0, TimeUnit.SECONDS).build();
	}

	public static synchronized HttpDispatcher getInstance() {
		if (instance == null) {
			instance = new HttpDispatcher();
		}
		return instance;
	}

	public OkHttpClient getClient() {
		return client;
	}

	public OkHttpClient getStreamingClient() {
		return streamingClient;
	}

	/**
	 * onStart is posted to the main thread, so it runs after the caller has kept the returned request; the
	 * answer comes later as onSuccess (body as callback.type) or onFailure
	 * (no connection, a status other than 2xx, or a body that doesn't parse). A cancelled call reports
	 * nothing.
	 */
	public static void enqueue(final Request request, final ResponseCallback callback) {
		// Posted before the call starts, so on the main queue it always runs ahead of the success
		// or failure posted later.
		getInstance().mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart(request);
			}
		});
		getInstance().getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!call.isCanceled()) {
					notifyFailure(request, e, callback);
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					// Any status outside 200 to 299 becomes a failure with a message such as "HTTP
					// 404", and the body is not read.
					if (!response.isSuccessful()) {
						notifyFailure(request, new IOException("HTTP " + response.code()), callback);
						return;
					}
					String body = response.body().string();
					// Compared by identity with String.class, so only a callback typed exactly
					// String gets the raw text; for any other type Gson parses it, and a parse
					// error, being a RuntimeException, lands in the catch below.
					if (callback.type == String.class) {
						notifySuccess(body, request, callback);
					} else {
						notifySuccess(GsonHolder.getGson().fromJson(body, callback.type), request, callback);
					}
				} catch (IOException e) {
					// A read error after a cancel stays silent, as in onFailure above.
					if (!call.isCanceled()) {
						notifyFailure(request, e, callback);
					}
				} catch (RuntimeException e) {
					notifyFailure(request, e, callback);
				} finally {
					// Runs on every path, the early return for a failed status included, so the
					// response is always closed.
					response.close();
				}
			}
		});
	}

	public static void notifySuccess(final Object result, final Request request, final ResponseCallback callback) {
		getInstance().mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(request, result);
			}
		});
	}

	public static void notifyFailure(final Request request, final Exception e, final ResponseCallback callback) {
		getInstance().mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(request, e);
			}
		});
	}

	public static void notifyProgress(final Request request, final long current, final long total,
			final ResponseCallback callback) {
		getInstance().mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onProgress(request, current, total);
			}
		});
	}

	/** Cancels the queued and running calls whose request carries this tag. */
	public static void cancel(Object tag) {
		okhttp3.Dispatcher dispatcher = getInstance().getClient().dispatcher();
		cancelTagged(dispatcher.queuedCalls(), tag);
		cancelTagged(dispatcher.runningCalls(), tag);
	}

	private static void cancelTagged(List<Call> calls, Object tag) {
		for (Call call : calls) {
			// Tags match by equals on the given tag, so a null tag matches nothing; queued calls
			// are cancelled before running ones.
			if (tag != null && tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
