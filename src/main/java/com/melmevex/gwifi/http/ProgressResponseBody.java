/*
 * Wraps a ResponseBody so that reading it reports download progress. Each read through source()
 * adds to a running byte count and calls HttpDispatcher.notifyProgress with the request, that
 * count and the body's declared length.
 */
package com.melmevex.gwifi.http;

import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

	private Request request;
	private ResponseBody responseBody;
	private ResponseCallback callback;

	private BufferedSource bufferedSource;

	public ProgressResponseBody(Request request, ResponseBody responseBody,
			ResponseCallback callback) {
		this.request = request;
		this.responseBody = responseBody;
		this.callback = callback;
	}

	@Override
	public long contentLength() {
		return responseBody.contentLength();
	}

	@Override
	public MediaType contentType() {
		return responseBody.contentType();
	}

	@Override
	public BufferedSource source() {
		// The wrapped source is built once and cached, so repeated source() calls share one
		// counter.
		if (bufferedSource == null) {
			bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
		}
		return bufferedSource;
	}

	private Source wrapSource(Source source) {
		return new ForwardingSource(source) {
			long byteIn = 0L;

			@Override
			public long read(Buffer sink, long byteCount) throws IOException {
				long read = super.read(sink, byteCount);

				// End of stream returns -1, which adds nothing to the count but still triggers a
				// final progress notification.
				byteIn += (read != -1 ? read : 0);

				// contentLength can be -1 when the length is unknown, and that value is passed on
				// unchanged.
				HttpDispatcher.notifyProgress(request, byteIn, responseBody.contentLength(), callback);

				return read;
			}
		};
	}
}
