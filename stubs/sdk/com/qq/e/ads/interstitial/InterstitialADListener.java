// Stand-in for the Tencent GDT SDK (com.qq.e.ads.interstitial.InterstitialADListener, old API): interstitial callbacks.
package com.qq.e.ads.interstitial;

public interface InterstitialADListener {
	void onADReceive();

	void onNoAD(int errorCode);
}
