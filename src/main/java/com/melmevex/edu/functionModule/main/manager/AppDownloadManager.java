/*
 * Downloads an APK through the system DownloadManager and follows it with two hooks that share
 * downloadId. A ContentObserver on the downloads provider pushes bytes-so-far and total to the
 * ProgressListener on each change. A completion broadcast pushes a final progress value and then
 * opens the package installer. Both hooks work only between registerObservers and
 * unregisterObservers, and only the most recent download started here is tracked.
 */
package com.melmevex.edu.functionModule.main.manager;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

/**
 * 新版本安装包的下载：交给系统 DownloadManager，下载进度通过 ProgressListener 告知，下载完成后打开安装界面
 */
public class AppDownloadManager {

    /** 系统下载记录的 Uri，下载进度变化时它会通知 */
    private static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

    private final Activity activity;
    private final DownloadManager downloadManager;
    /**
     * Bound to the main looper so the observer's onChange, and with it the ProgressListener, runs
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DownloadObserver downloadObserver;
    private final DownloadCompleteReceiver completeReceiver;
    private ProgressListener progressListener;
    /**
     * -1 means no download has been started; updateProgress and the receiver's id check rely on
     * this.
     */
    private long downloadId = -1;

    public AppDownloadManager(Activity activity) {
        this.activity = activity;
        this.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        this.downloadObserver = new DownloadObserver(handler);
        this.completeReceiver = new DownloadCompleteReceiver();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 开始下载
     * @param apkUrl 安装包地址
     * @param title 通知栏标题
     * @param description 通知栏描述
     */
    public void startDownload(String apkUrl, String title, String description) {
        if (downloadId != -1) {
            // A new request drops the earlier one from DownloadManager, so only one download is
            // tracked at a time.
            downloadManager.remove(downloadId);
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setTitle(title);
        request.setDescription(description);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved under the app's own external files Downloads folder, named after the title plus
        // ".apk".
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, title + ".apk");
        request.setMimeType("application/vnd.android.package-archive");
        downloadId = downloadManager.enqueue(request);
    }

    /** 注册进度监听和下载完成的广播，在 onResume 中调用 */
    public void registerObservers() {
        // True means changes to each individual download row under this Uri also reach onChange.
        activity.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, downloadObserver);
        activity.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /** 取消注册，在 onPause 中调用 */
    public void unregisterObservers() {
        // Call only after registerObservers; unregisterReceiver throws IllegalArgumentException
        // for a receiver that is not registered.
        activity.getContentResolver().unregisterContentObserver(downloadObserver);
        activity.unregisterReceiver(completeReceiver);
    }

    /** 查询已下载的字节数和总字节数，告知 ProgressListener */
    private void updateProgress() {
        if (downloadId == -1 || progressListener == null) {
            return;
        }
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                // Both values come from the row for downloadId; the total stays -1 until the size
                // is known.
                int progress = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                progressListener.onProgress(progress, total);
            }
        } finally {
            cursor.close();
        }
    }

    /** 打开安装界面 */
    private void installApk() {
        // Null when the download did not complete successfully, in which case no installer is
        // opened.
        Uri apkUri = downloadManager.getUriForDownloadedFile(downloadId);
        if (apkUri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK for starting the installer, and a read grant so the installer can open the
        // content Uri that DownloadManager returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    private class DownloadObserver extends ContentObserver {

        DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateProgress();
        }
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Other completed downloads, including one replaced by a later startDownload, are
            // ignored by comparing ids.
            if (id == downloadId) {
                updateProgress();
                installApk();
            }
        }
    }

    /** 下载进度 */
    public interface ProgressListener {
        void onProgress(int progress, int totalbytes);
    }
}
