/*
 * Runs on the UI thread once an ad is ready, reading the image URL from the activity's ad info and
 * loading it into the activity's ad image view with the activity's display options.
 */
package com.melmevex.gwifi.functions.loading;

import com.melmevex.gwifi.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

class AdImageLoadRunnable implements Runnable {
	final AdvancedApiCallback callback;

	AdImageLoadRunnable(AdvancedApiCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		String url = callback.activity.adInfo.getImgUrl();
		// An empty URL means there is nothing to load, so the image view keeps whatever it already
		// shows.
		if (StringUtil.isEmpty(url)) {
			return;
		}
		ImageLoader.getInstance().displayImage(url, callback.activity.adImageView,
				callback.activity.adImageOptions);
	}
}
