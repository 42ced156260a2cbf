/*
 * Translates a download's lifecycle events into actions on the shared DownloadManager and into
 * progress broadcasts. Errors either cancel the task or save it and then retry it, depending on
 * the exception. Finishing hands the task to finishTask. Each progress event goes first to the
 * manager's optional listener and then, when the progress value is in range, out as a broadcast
 * intent.
 */
package com.melmevex.gwifi.functions.download;

import android.content.Intent;

import com.melmevex.gwifi.functions.exception.DownloadCancelledException;
import com.melmevex.gwifi.util.StringUtil;

class BroadcastDownloadListener
implements DownloadListener2 {
    final DownloadManager manager;

    BroadcastDownloadListener(DownloadManager downloadManager) {
        this.manager = downloadManager;
    }

    @Override
    public void onStart(DownloadInfo downloadItem) {
    }

    @Override
    public void onError(DownloadInfo downloadItem, Throwable e) {
        // A null throwable is ignored. A cancellation exception and two exact message texts cancel
        // the task, while every other error saves the task and then retries it, in that order.
        if (e != null) {
            if (e instanceof DownloadCancelledException) {
                this.manager.cancelTask(downloadItem);
            } else if ("\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc!".equals(e.getMessage())) {
                this.manager.cancelTask(downloadItem);
            } else if ("\u5bf9\u4e0d\u8d77,\u8bf7\u68c0\u67e5\u7f51\u7edc.".equals(e.getMessage())) {
                this.manager.cancelTask(downloadItem);
            } else {
                this.manager.saveTask(downloadItem);
                this.manager.retryTask(downloadItem);
            }
        }
    }

    @Override
    public void onFinish(DownloadInfo downloadItem) {
        this.manager.finishTask(downloadItem);
    }

    @Override
    public void onProgress(DownloadInfo downloadItem) {
        Intent mIntent;
        // The listener is optional; when it is null only this callback is skipped, and the
        // broadcast below is still built.
        if (this.manager.listener != null) {
            this.manager.listener.onUpdate(downloadItem.getUrl(), downloadItem.getDownloadedSize(), downloadItem.getTotalSize(), downloadItem.getProgress(), downloadItem.getSpeed());
        }
        mIntent = new Intent("com.filter.download.receiver");
        mIntent.putExtra("type", 0);
        // The rate extra is the formatted speed plus "/S", and the speed extra is "downloaded /
        // total", both formatted by StringUtil.formatSize.
        mIntent.putExtra("process_rate", StringUtil.formatSize(downloadItem.getSpeed()) + "/S");
        mIntent.putExtra("process_speed", StringUtil.formatSize(downloadItem.getDownloadedSize()) + " / " + StringUtil.formatSize(downloadItem.getTotalSize()));
        // Only values within -100..100 are broadcast: progress 100 is sent, while 101 or -101 is
        // dropped even though the listener above already received it.
        if (Math.abs(downloadItem.getProgress()) <= 100L) {
            mIntent.putExtra("process_progress", downloadItem.getProgress() + "");
            mIntent.putExtra("url", downloadItem.getUrl());
            this.manager.context.sendBroadcast(mIntent);
        }
    }
}
