/*
 * Every callback receives the DownloadInfo, so one listener can serve many downloads and read url,
 * sizes, progress and speed from it.
 */
package com.melmevex.gwifi.functions.download;

/**
 * 下载过程的回调(在主线程)
 */
interface DownloadListener2 {

	void onStart(DownloadInfo downloadItem);

	void onProgress(DownloadInfo downloadItem);

	void onFinish(DownloadInfo downloadItem);

	void onError(DownloadInfo downloadItem, Throwable e);
}
