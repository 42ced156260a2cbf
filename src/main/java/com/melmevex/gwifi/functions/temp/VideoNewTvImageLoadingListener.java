/*
 * Sizes the activity's image view to fit a loaded bitmap, and records in imageLoaded whether the
 * last load succeeded.
 */
package com.melmevex.gwifi.functions.temp;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.melmevex.gwifi.util.ScreenUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载监听
 * 
 */
class VideoNewTvImageLoadingListener implements ImageLoadingListener {

	final VideoNewTvActivity activity;
	
	VideoNewTvImageLoadingListener(VideoNewTvActivity activity) {
		this.activity= activity;
	}
	
	@Override 
	public void onLoadingStarted(String imageUri, View view) {}
	
	@Override 
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		activity.imageLoaded= false;
	}
	
	@Override 
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		int w= loadedImage.getWidth();
		int h= loadedImage.getHeight();
		// The bitmap width is scaled against the screen height and its height against the screen
		// width, each less a 100 dp margin.
		float w_ratio= (ScreenUtil.getScreenHeight(activity) - ScreenUtil.dpToPx(activity, 100.0F)) / ((float) w);
		float h_ratio= (ScreenUtil.getScreenWidth(activity) - ScreenUtil.dpToPx(activity, 100.0F)) / ((float) h);
		// Taking the smaller ratio keeps the aspect ratio. For example, a 400x300 bitmap with 1000
		// px and 600 px of room gives ratios 2.5 and 2.0, so the view becomes 800x600.
		float ratio= Math.min(w_ratio, h_ratio);
		ViewGroup.LayoutParams params= activity.imageView.getLayoutParams();
		params.width= (int) (w * ratio);
		params.height= (int) (h * ratio);
		activity.imageView.setLayoutParams(params);
		activity.imageLoaded= true;
	}
	
	@Override 
	public void onLoadingCancelled(String imageUri, View view) {}

}
