// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.SplashAd): a splash request that always answers "no ad"
// through the listener, on the main thread.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {

	/**
	 * Unlike the Baidu SDK, requests nothing and adds no ad to parent.
	 */
	public SplashAd(Context context, ViewGroup parent, final SplashAdListener listener, String adPlaceId, boolean canClick) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("no ad");
			}
		});
	}
}
