/*
 * Receives image loader callbacks for the splash ad. A failure goes straight to the main screen. A
 * finished load sizes the image, swaps it in for the default splash, starts the skip countdown and
 * attaches the click handler.
 */
package com.melmevex.gwifi.functions.loading;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.melmevex.gwifi.util.ScreenUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class AdImageLoadingListener implements ImageLoadingListener {

	final LaunchActivity activity;

	AdImageLoadingListener(LaunchActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}
	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		activity.goToMain(false, "");
	}

	@Override
	public void onLoadingComplete(String encryptkey, View view, Bitmap bmp) {
		// 按屏幕宽度和去掉底部栏后的高度等比缩放广告图
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		float scaleX = (float) ScreenUtil.getScreenWidth(activity)
				/ (float) bmpWidth;
		// The bottom bar's measured height is subtracted, so the bar must already be laid out or
		// the whole screen height is used.
		float scaleY = (float) (ScreenUtil.getScreenHeight(activity) - activity.bottomLayout
				.getMeasuredHeight())
				/ (float) bmpHeight;
		// The smaller ratio keeps the aspect and fits both limits; e.g. an 800x1000 bitmap on a
		// 1080x1920 screen with a 420 px bar gives scaleX 1.35 and scaleY 1.5, so the view becomes
		// 1080x1350.
		float scale = Math.min(scaleX, scaleY);
		ViewGroup.LayoutParams layoutParams = activity.adImageView.getLayoutParams();
		layoutParams.width = (int) (bmpWidth * scale);
		layoutParams.height = (int) (bmpHeight * scale);
		activity.adImageView.setLayoutParams(layoutParams);
		activity.defaultSplashView.setVisibility(View.GONE);
		activity.adImageView.setVisibility(View.VISIBLE);
		// The countdown starts only once the image is actually on screen.
		if (activity.countDownTimer != null) {
			activity.countDownTimer.start();
		}

		// The ad tag stays visible only when adStatus is 1.
		if (activity.adStatus != 1) {
			activity.imageAdTag.setVisibility(View.GONE);
		}
		activity.adImageView.setOnClickListener(new AdImageClickListener(this));

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

}
