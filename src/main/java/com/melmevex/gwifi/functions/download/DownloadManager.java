/*
 * Tracks active downloads in a url-to-DownloadInfo map, with one worker per url. Each task is also
 * saved as a DownloadTask row keyed by url. addTask saves the row as unfinished before starting,
 * so the constructor can restart every unfinished task from the provider. The package-private
 * cancelTask, retryTask and finishTask let the listener built in the constructor update the map,
 * retry counts and rows.
 */
package com.melmevex.gwifi.functions.download;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.j256.ormlite.dao.Dao;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.db.DatabaseHelper;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * 下载管理: 按url开始、暂停、继续、删除下载; 每个任务记入数据库(stateId 1 未完成, 0 已完成)。
 * 进度与完成以广播"com.filter.download.receiver"通知(type 0 进度, 1 完成); 下载完成的apk进入安装。
 */
public class DownloadManager {

	public static final String ACTION_DOWNLOAD_RECEIVER = "com.filter.download.receiver";
	public static final int TYPE_PROGRESS = 0;
	public static final int TYPE_COMPLETE = 1;
	static final int STATE_FINISHED = 0;
	static final int STATE_UNFINISHED = 1;
	/** 同一url出错后重试的次数 */
	private static final int MAX_RETRY = 3;

	/**
	 * 取未完成的下载任务
	 */
	interface TaskProvider {
		List<DownloadTask> loadUnfinishedTasks();
	}

	public interface OnUpdateListener {
		void onUpdate(String url, long downloadedSize, long totalSize, long progress, long speed);
	}

	final Context context;
	OnUpdateListener listener;
	private final DownloadListener2 downloadListener;
	/**
	 * addTask ignores a url already present, so a url never has two workers at once.
	 */
	private final HashMap<String, DownloadInfo> downloading = new HashMap<String, DownloadInfo>();
	/**
	 * Failure counts per url are removed only on success, so they carry across pauses and retries.
	 */
	private final HashMap<String, Integer> retries = new HashMap<String, Integer>();

	DownloadManager(Context context, TaskProvider provider) {
		this.context = context;
		this.downloadListener = new BroadcastDownloadListener(this);
		// 服务重新启动时续传未完成的任务
		List<DownloadTask> unfinished = provider.loadUnfinishedTasks();
		// A null list from the provider is allowed and simply starts nothing.
		if (unfinished != null) {
			for (DownloadTask task : unfinished) {
				addTask(task.getUrl());
			}
		}
	}

	static File getDownloadDir() {
		return new File(Environment.getExternalStorageDirectory(), "gwifi/download");
	}

	/**
	 * url下载到的文件
	 */
	public static File fileFor(String url) {
		// The file name is the last path segment with any query removed, so "dir/b.apk?x=1"
		// becomes "b.apk". Two urls ending in the same name share one file.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		return new File(getDownloadDir(), name);
	}

	/**
	 * 开始(或续传)下载
	 */
	public void addTask(String url) {
		if (url == null || downloading.containsKey(url)) {
			return;
		}
		DownloadInfo info = new DownloadInfo(context, url, fileFor(url), downloadListener);
		downloading.put(url, info);
		// The row is written before the worker starts, so a restart finds the task even if the
		// process dies mid-download. At this point totalSize is still 0.
		saveTask(info);
		info.start();
	}

	public void pauseTask(String url) {
		// The url is removed from the map before cancelling, so addTask can start a fresh worker
		// at once. The partial file and the unfinished row stay in place for resuming.
		DownloadInfo info = downloading.remove(url);
		if (info != null) {
			info.cancel();
		}
	}

	public void deleteTask(String url) {
		pauseTask(url);
		// This removes the local file and every row recorded for the url.
		fileFor(url).delete();
		try {
			Dao<DownloadTask, Long> dao = dao();
			dao.delete(dao.queryForEq("url", url));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	void cancelTask(DownloadInfo info) {
		// The url is removed only if the map still holds this exact object. A late callback from a
		// paused worker therefore cannot drop a newer worker for the same url.
		if (downloading.get(info.getUrl()) == info) {
			downloading.remove(info.getUrl());
		}
	}

	void retryTask(DownloadInfo info) {
		cancelTask(info);
		Integer count = retries.get(info.getUrl());
		// The first failure counts 1. With MAX_RETRY 3, failures 1 to 3 restart the download,
		// resuming from the bytes already saved, and the fourth gives up.
		count = count == null ? 1 : count + 1;
		retries.put(info.getUrl(), count);
		if (count <= MAX_RETRY) {
			addTask(info.getUrl());
		}
	}

	/**
	 * 记录任务(未完成)
	 */
	void saveTask(DownloadInfo info) {
		writeState(info, STATE_UNFINISHED);
	}

	void finishTask(DownloadInfo info) {
		cancelTask(info);
		// Clearing the count lets a later download of the same url retry three times again.
		retries.remove(info.getUrl());
		writeState(info, STATE_FINISHED);
		Intent intent = new Intent(ACTION_DOWNLOAD_RECEIVER);
		intent.putExtra("type", TYPE_COMPLETE);
		intent.putExtra("url", info.getUrl());
		context.sendBroadcast(intent);
		String path = info.getFile().getAbsolutePath();
		// Only a path ending in ".apk" is handed to BaseActivity.installApk.
		if (path.endsWith(".apk")) {
			BaseActivity.installApk(path);
		}
	}

	private void writeState(DownloadInfo info, int state) {
		try {
			Dao<DownloadTask, Long> dao = dao();
			List<DownloadTask> tasks = dao.queryForEq("url", info.getUrl());
			// This is an upsert by url: the first matching row is reused, otherwise a new one is
			// made. An existing name is kept, while the path, size, state and update time are
			// rewritten, so finishTask replaces the 0 size saved at start with the real total.
			DownloadTask task = tasks.isEmpty() ? new DownloadTask() : tasks.get(0);
			task.setUrl(info.getUrl());
			if (task.getName() == null) {
				task.setName(info.getFile().getName());
			}
			task.setLocalFile(info.getFile().getAbsolutePath());
			task.setFileTotalSize(info.getTotalSize());
			task.setStateId(state);
			task.setUpdateDate(System.currentTimeMillis());
			dao.createOrUpdate(task);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private Dao<DownloadTask, Long> dao() throws SQLException {
		return DatabaseHelper.getHelper(context).getDao(DownloadTask.class);
	}
}
