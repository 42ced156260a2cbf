/*
 * Listens to the Obdabex ad API. A ready ad is displayed through a task posted to the UI thread,
 * because the callback may arrive on another thread. A failure goes to the main screen.
 */
package com.melmevex.gwifi.functions.loading;

import android.util.Log;

import com.obdabex.sdk.AdvancedApi;

import org.json.JSONObject;

class ObdabexAdListener implements AdvancedApi.AdvancedApiListener {

	final LaunchActivity activity;

	ObdabexAdListener(LaunchActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onAdReady(JSONObject ad) {
		activity.runOnUiThread(new AdImageDisplayTask(this));
	}

	@Override
	public void onAdFailed(JSONObject ad) {
		String name = Thread.currentThread().getName();
		Log.i("TAG", " onAdFailed:" + ad + name);
		activity.goToMain(false, "");
	}
}
