/*
 * Downloads one url into one file on its own thread. start calls onStart on the caller's thread
 * and then starts the worker. The worker checks the network, runs download, and posts onFinish or
 * onError to the main looper. download resumes from the file's current length with a Range request
 * and sends onProgress at most every 300 ms and at the end. cancel only sets a flag, which the
 * worker reads before each read.
 */
package com.melmevex.gwifi.functions.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melmevex.gwifi.functions.exception.DownloadCancelledException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个文件的下载: 在后台线程读取url写入文件(已有部分时续传), 进度、完成与错误回调到主线程。
 */
class DownloadInfo implements Runnable {

	static final String ERROR_NO_NETWORK = "下载失败，请检查您的网络!";
	private static final int BUFFER_SIZE = 8 * 1024;
	private static final long PROGRESS_INTERVAL = 300;

	private final Context context;
	private final String url;
	private final File file;
	private final DownloadListener2 listener;
	/**
	 * The Handler is bound to the main looper, so listener callbacks run on the UI thread
	 * whichever thread created this object.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * cancelled is volatile so the worker thread sees a cancel made on another thread.
	 */
	private volatile boolean cancelled = false;
	private long totalSize;
	private long downloadedSize;
	private long speed;

	DownloadInfo(Context context, String url, File file, DownloadListener2 listener) {
		this.context = context;
		this.url = url;
		this.file = file;
		this.listener = listener;
	}

	public String getUrl() {
		return url;
	}

	public File getFile() {
		return file;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	/** 字节/秒 */
	public long getSpeed() {
		return speed;
	}

	/** 百分比 */
	public long getProgress() {
		// Example: 512 bytes of 2048 gives 25. The result is 0 while the total is not yet known.
		return totalSize > 0 ? downloadedSize * 100 / totalSize : 0;
	}

	void start() {
		// onStart runs on the caller's thread, before the worker exists.
		listener.onStart(this);
		new Thread(this, "download").start();
	}

	/**
	 * 停止下载; 线程在下一次读之前结束并回调DownloadCancelledException
	 */
	void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		try {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				// A missing network becomes an IOException with ERROR_NO_NETWORK, so it reaches
				// onError like any other failure.
				throw new IOException(ERROR_NO_NETWORK);
			}
			download();
			post(new Runnable() {
				public void run() {
					listener.onFinish(DownloadInfo.this);
				}
			});
		} catch (final Exception e) {
			post(new Runnable() {
				public void run() {
					listener.onError(DownloadInfo.this, e);
				}
			});
		}
	}

	private void download() throws IOException, DownloadCancelledException {
		file.getParentFile().mkdirs();
		// The existing file's length is where the download resumes. A 3000-byte file sends
		// "bytes=3000-".
		long previous = file.exists() ? file.length() : 0;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (previous > 0) {
			connection.setRequestProperty("Range", "bytes=" + previous + "-");
		}
		int code = connection.getResponseCode();
		// HTTP 416 means the requested range is not satisfiable, which here means the file is
		// already complete. No bytes are read, sizes are set to the file length, and onFinish is
		// still posted.
		if (code == 416) {
			// 已下载完整
			totalSize = downloadedSize = previous;
			connection.disconnect();
			return;
		}
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
			connection.disconnect();
			throw new IOException("HTTP " + code);
		}
		// A 200 reply ignored the Range header and sends the whole body, so writing restarts from
		// byte 0.
		if (code == HttpURLConnection.HTTP_OK) {
			previous = 0;
		}
		// A 206 body holds only the remaining bytes, so total = previous + length, for example
		// 3000 + 7000 = 10000.
		totalSize = previous + connection.getContentLength();
		downloadedSize = previous;
		long startTime = System.currentTimeMillis();
		long lastProgress = 0;
		InputStream in = connection.getInputStream();
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		try {
			// setLength drops anything past the resume point. After a 200 reply it empties the
			// file.
			out.setLength(previous);
			out.seek(previous);
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			while (true) {
				// The flag is checked only between reads, so a read already in progress finishes
				// before the cancel takes effect.
				if (cancelled) {
					throw new DownloadCancelledException("下载已取消");
				}
				read = in.read(buffer);
				if (read == -1) {
					break;
				}
				out.write(buffer, 0, read);
				downloadedSize += read;
				long now = System.currentTimeMillis();
				// Only this session's bytes count toward speed. For example, 409600 bytes in 2000
				// ms gives 204800 bytes/s. Math.max(1, ...) avoids dividing by zero in the first
				// millisecond.
				speed = (downloadedSize - previous) * 1000 / Math.max(1, now - startTime);
				// lastProgress starts at 0, so the first chunk always posts. After that, progress
				// posts every 300 ms at most, plus once when the count reaches totalSize, so the
				// listener sees 100%.
				if (now - lastProgress >= PROGRESS_INTERVAL || downloadedSize == totalSize) {
					lastProgress = now;
					postProgress();
				}
			}
		} finally {
			// The file, stream and connection are closed on every exit, including a cancel or a
			// write error.
			out.close();
			in.close();
			connection.disconnect();
		}
	}

	private void postProgress() {
		post(new Runnable() {
			public void run() {
				listener.onProgress(DownloadInfo.this);
			}
		});
	}

	private void post(Runnable runnable) {
		mainHandler.post(runnable);
	}
}
