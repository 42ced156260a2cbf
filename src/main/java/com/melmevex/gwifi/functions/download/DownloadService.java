/*
 * Background service that turns start commands into calls on one DownloadManager, built in
 * onCreate with an UnfinishedTaskLoader. Each command carries a "type" and a "url". Add and
 * continue both go to addTask, pause and delete go to their own methods, and any other type is
 * ignored. It accepts no binding and asks to be restarted when killed.
 */
package com.melmevex.gwifi.functions.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载服务(action "com.action.download.download_service"): extra "type" 6 开始下载, 3 暂停, 5 继续, 4 删除; extra "url"
 */
public class DownloadService extends Service {

	public static final int TYPE_PAUSE = 3;
	public static final int TYPE_DELETE = 4;
	public static final int TYPE_CONTINUE = 5;
	public static final int TYPE_ADD = 6;

	DownloadManager manager;

	/**
	 * 交给下载服务的intent, 由调用方放入"type"与"url"
	 */
	public static Intent newIntent(Context context) {
		Intent intent = new Intent("com.action.download.download_service");
		// A service intent must name its package (Android 5+), or startService throws.
		intent.setPackage(context.getPackageName());
		return intent;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		manager = new DownloadManager(this, new UnfinishedTaskLoader(this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_STICKY the system may restart the service and call this with a null intent,
		// and that case does nothing.
		if (intent != null) {
			String url = intent.getStringExtra("url");
			// A missing "type" reads as -1, which matches no case; a missing "url" is passed on as
			// null.
			switch (intent.getIntExtra("type", -1)) {
			case TYPE_ADD:
			case TYPE_CONTINUE:
				manager.addTask(url);
				break;
			case TYPE_PAUSE:
				manager.pauseTask(url);
				break;
			case TYPE_DELETE:
				manager.deleteTask(url);
				break;
			}
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
