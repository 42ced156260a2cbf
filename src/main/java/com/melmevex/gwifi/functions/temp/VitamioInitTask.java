package com.melmevex.gwifi.functions.temp;

import android.os.AsyncTask;
import io.vov.vitamio.Vitamio;

/**
 * 初始化播放器, then prepares playback through the main handler (what 0).
 */
class VitamioInitTask extends AsyncTask<Object, Object, Boolean> {
	final VideoNewTvActivity activity;

	VitamioInitTask(VideoNewTvActivity activity) {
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
			activity.mainHandler2.sendEmptyMessage(0);
		}
	}
}
