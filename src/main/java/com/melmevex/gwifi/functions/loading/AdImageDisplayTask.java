/*
 * Runs on the UI thread once the Obdabex ad is ready and loads the shared API's image URL into the
 * launch screen's ad view.
 */
package com.melmevex.gwifi.functions.loading;

import android.util.Log;

import com.melmevex.gwifi.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

class AdImageDisplayTask implements Runnable {
	final ObdabexAdListener listener;

	AdImageDisplayTask(ObdabexAdListener obdabexAdListener) {
		this.listener = obdabexAdListener;
	}

	@Override
	public void run() {
		Log.d("TAG", "runonUImm...");
		String imgUrl = LaunchActivity.advancedApi.getImgUrl();
		// With no URL there is nothing to show, so the splash ends at once.
		if (StringUtil.isEmpty(imgUrl)) {
			listener.activity.goToMain(false, "");
		} else {
			ImageLoader.getInstance().displayImage(imgUrl, listener.activity.adImageView,
					listener.activity.adImageLoadingListener);
		}
	}

}
