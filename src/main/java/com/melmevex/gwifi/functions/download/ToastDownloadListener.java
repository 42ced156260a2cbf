/*
 * Handles download lifecycle events for the shared DownloadManager, reporting any error to the
 * user as a long toast. Every non-null error cancels the task, with no retry. Finishing and
 * progress follow the same path as the broadcasting listener: finishTask on completion, then a
 * listener callback plus a range-checked broadcast on each progress event.
 */
package com.melmevex.gwifi.functions.download;

import android.content.Intent;
import android.widget.Toast;

import com.melmevex.gwifi.util.StringUtil;

class ToastDownloadListener
implements DownloadListener2 {
    final DownloadManager manager;

    ToastDownloadListener(DownloadManager downloadManager) {
        this.manager = downloadManager;
    }

    @Override
    public void onStart(DownloadInfo downloadItem) {
    }

    @Override
    public void onError(DownloadInfo downloadItem, Throwable e) {
        if (e != null) {
            // The exception's message is shown as the toast text before the task is cancelled.
            Toast.makeText(this.manager.context, e.getMessage(), Toast.LENGTH_LONG).show();
            this.manager.cancelTask(downloadItem);
        }
    }

    @Override
    public void onFinish(DownloadInfo downloadItem) {
        this.manager.finishTask(downloadItem);
    }

    @Override
    public void onProgress(DownloadInfo downloadItem) {
        Intent mIntent;
        if (this.manager.listener != null) {
            this.manager.listener.onUpdate(downloadItem.getUrl(), downloadItem.getDownloadedSize(), downloadItem.getTotalSize(), downloadItem.getProgress(), downloadItem.getSpeed());
        }
        mIntent = new Intent("com.filter.download.receiver");
        mIntent.putExtra("type", 0);
        mIntent.putExtra("process_rate", StringUtil.formatSize(downloadItem.getSpeed()) + "/S");
        mIntent.putExtra("process_speed", StringUtil.formatSize(downloadItem.getDownloadedSize()) + " / " + StringUtil.formatSize(downloadItem.getTotalSize()));
        // Progress outside -100..100 is not broadcast, although the manager's listener has already
        // been notified.
        if (Math.abs(downloadItem.getProgress()) <= 100L) {
            mIntent.putExtra("process_progress", downloadItem.getProgress() + "");
            mIntent.putExtra("url", downloadItem.getUrl());
            this.manager.context.sendBroadcast(mIntent);
        }
    }
}
