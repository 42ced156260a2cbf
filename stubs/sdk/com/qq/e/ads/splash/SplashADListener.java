// Stand-in for the Tencent GDT SDK (com.qq.e.ads.splash.SplashADListener, old API with onNoAD(int)): splash callbacks.
package com.qq.e.ads.splash;

public interface SplashADListener {
	void onADDismissed();

	void onNoAD(int errorCode);

	void onADPresent();

	void onADClicked();
}
