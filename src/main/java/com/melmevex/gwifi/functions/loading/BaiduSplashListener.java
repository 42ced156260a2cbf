/*
 * Reacts to the Baidu splash SDK. It shows the ad container when the ad appears, leaves for the
 * main screen on failure and records clicks on the launch screen. Dismissal is gated by
 * baiduCanJump, so goToMain runs only on a dismissal after that flag is set.
 */
package com.melmevex.gwifi.functions.loading;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobads.SplashAdListener;

/**
 * 百度开屏广告
 */
class BaiduSplashListener implements SplashAdListener {

	final LaunchActivity activity;

	final RelativeLayout layout;

	BaiduSplashListener(final LaunchActivity ctx, RelativeLayout layout) {
		this.activity = ctx;
		this.layout = layout;
	}
	
	@Override
	public void onAdPresent() {
		Log.i("RSplashActivity", "onAdPresent");
		// The Baidu ad tag is shown only when adStatus is 1.
		if (activity.adStatus == 1) {
			activity.baiduAdTag.setVisibility(View.VISIBLE);
		}
		layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdDismissed() {
		Log.i("RSplashActivity", "onAdDismissed");
		// 第一次回调只记录标记，第二次才进入主页
		if (activity.baiduCanJump) {
			activity.goToMain(false, "");
		} else {
			activity.baiduCanJump = true;
		}
	}

	@Override
	public void onAdFailed(String arg0) {
		Log.i("RSplashActivity", "onAdFailed");
		activity.goToMain(false, "");
	}

	@Override
	public void onAdClick() {
		Log.i("RSplashActivity", "onAdClick");
		activity.adClicked = true;
	}

}
