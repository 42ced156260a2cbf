// Stand-in for the obdabex ad SDK shell (com.obdabex.sdk.InterstitialShowTask): asks the loaded shell to show the
// interstitial, on the main thread.
package com.obdabex.sdk;

import com.obdabex.sdk.util.AdLog;

import org.json.JSONObject;

final class InterstitialShowTask implements Runnable {

	private final AdView adView;

	InterstitialShowTask(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		try {
			adView.forwardToShell(adView.getContext(), new JSONObject().put("name", "showInterstitialAd"));
		} catch (Exception e) {
			AdLog.logError(e);
		}
	}
}
