// Stand-in for the Tencent GDT SDK (com.qq.e.ads.interstitial.InterstitialAD): every load answers "no ad" (onNoAD)
// through the listener on the main thread; no window is ever shown.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAD {

	/** The error code given with every "no ad" answer. */
	public static final int NO_AD = 501;

	private InterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(InterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onNoAD(NO_AD);
				}
			}
		});
	}

	public void showAsPopupWindow() {
	}
}
