/*
 * Wraps another RequestBody, passing through its type and length, and counts bytes as they are
 * written. Each chunk triggers HttpDispatcher.notifyProgress with the running total and the body's
 * length.
 */
package com.melmevex.gwifi.http;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

	private RequestBody requestBody;
	private Request request;
	private ResponseCallback callback;

	private BufferedSink bufferedSink;

	public ProgressRequestBody(RequestBody requestBody, Request request,
			ResponseCallback callback) {
		this.requestBody = requestBody;
		this.request = request;
		this.callback = callback;
	}

	@Override
	public MediaType contentType() {
		return requestBody.contentType();
	}

	@Override
	public long contentLength() throws IOException {
		return requestBody.contentLength();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		// Every writeTo call builds a new counting sink, so a repeated write starts its count
		// again from zero.
		bufferedSink = Okio.buffer(wrapWithProgress(sink));

		requestBody.writeTo(bufferedSink);
		bufferedSink.flush();
	}

	public Sink wrapWithProgress(BufferedSink sink) {
		return new ForwardingSink(sink) {
			long byteIn = 0L;
			long totalSize = 0L;

			@Override
			public void write(Buffer source, long byteCount) throws IOException {
				super.write(source, byteCount);

				// The length is fetched on the first write. An unknown length of -1 is kept, while
				// 0 is looked up again on each write.
				if (totalSize == 0) {
					totalSize = ProgressRequestBody.this.contentLength();
				}

				byteIn += byteCount;

				// Reported after the bytes reach the underlying sink: chunks of 8192 and 1808
				// bytes on a 10000-byte body report 8192, then 10000.
				HttpDispatcher.notifyProgress(null, byteIn, totalSize, callback);
			}
		};
	}

}
