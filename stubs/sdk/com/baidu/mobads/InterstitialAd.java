// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.InterstitialAd): every load answers "no ad" through the
// listener on the main thread; no ad is ever ready, so nothing is shown.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class InterstitialAd {

	private InterstitialAdListener listener;

	public InterstitialAd(Context context, AdSize adSize, String adPlaceId) {
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike the Baidu SDK, which fetches an interstitial ad, nothing is requested.
	 */
	public void loadAdForVideoApp(int width, int height) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailed("no ad");
				}
			}
		});
	}

	public void showAdInParentForVideoApp(Activity activity, RelativeLayout parent) {
	}
}
