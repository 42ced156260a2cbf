package com.melmevex.gwifi.functions.temp;

import android.os.AsyncTask;

import io.vov.vitamio.Vitamio;

/**
 * 初始化播放器, then starts playback through the activity's start handler (what 0).
 */
class VitamioInitializationTask extends AsyncTask<Object, Object, Boolean> {
	final TVActivity activity;

	VitamioInitializationTask(TVActivity activity) {
		this.activity = activity;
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
		if (inited) {
			activity.startHandler.sendEmptyMessage(0);
		}
	}
}
