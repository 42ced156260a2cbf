// Stand-in for the obdabex ad SDK shell (com.obdabex.sdk.AdvancedListenerAdapter): passes the hidden AdView's
// events on to the AdvancedApi's listener (ad data from onEvent, ready, failed).
package com.obdabex.sdk;

import com.obdabex.sdk.util.AdLog;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdvancedListenerAdapter implements AdView.AdViewListener {

	private final AdvancedApi api;

	AdvancedListenerAdapter(AdvancedApi api) {
		this.api = api;
	}

	@Override
	public void onEvent(String data) {
		try {
			api.adData = new JSONArray(data);
		} catch (Exception e) {
			AdLog.logError(e);
		}
	}

	@Override
	public void onAdReady(AdView adView) {
		api.ready = true;
		if (api.listener != null) {
			try {
				api.listener.onAdReady(new JSONObject().put("ads", api.adData));
			} catch (Exception e) {
				AdLog.logError(e);
			}
		}
	}

	@Override
	public void onAdShow() {
	}

	@Override
	public void onAdClick() {
	}

	@Override
	public void onAdFailed(String msg) {
		api.ready = false;
		if (api.listener != null) {
			try {
				api.listener.onAdFailed(new JSONObject().put("msg", msg));
			} catch (Exception e) {
				AdLog.logError(e);
			}
		}
	}
}
