/*
 * Ad SDK listener that, when an ad is ready, queues the ad image load onto MainActivity's UI
 * thread; failure events are ignored.
 */
package com.melmevex.gwifi.functions.loading;

import com.obdabex.sdk.AdvancedApi;

import org.json.JSONObject;

class AdvancedApiCallback implements AdvancedApi.AdvancedApiListener {
	final MainActivity activity;

	AdvancedApiCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdReady(JSONObject json) {
		// runOnUiThread keeps the image view access on the main thread, whichever thread delivers
		// this event.
		activity.runOnUiThread(new AdImageLoadRunnable(this));
	}

	@Override
	public void onAdFailed(JSONObject json) {
	}
}
