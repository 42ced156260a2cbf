/*
 * Shows a progress dialog, initializes Vitamio off the main thread, and on success sends an empty
 * message 0 to the given handler. The two-argument constructor lets other pages supply their own
 * activity and handler.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.AsyncTask;
import android.os.Handler;

import com.melmevex.gwifi.base.activity.BaseActivity;

import io.vov.vitamio.Vitamio;

/**
 * 初始化播放器, then starts playback through the activity's handler (what 0): TVActivity's start handler.
 */
class VitamioInitializationTask extends AsyncTask<Object, Object, Boolean> {
	final BaseActivity activity;
	final Handler handler;

	VitamioInitializationTask(TVActivity activity) {
		this(activity, activity.startHandler);
	}

	VitamioInitializationTask(BaseActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgressDialog("正在初始化播放器…");
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return Vitamio.initialize(activity);
	}

	@Override
	protected void onPostExecute(Boolean inited) {
		// A false result sends nothing, so the handler never receives message 0 from this task.
		if (inited) {
			handler.sendEmptyMessage(0);
		}
	}
}
