/*
 * Keeps a reference to the player activity but overrides none of the base listener's callbacks, so
 * every loading event gets the base class's handling.
 */
package com.melmevex.gwifi.functions.temp;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The player's own pause-ad image: the image view shows it as it loads.
 */
class FrontAdLoadingListener extends SimpleImageLoadingListener {
	final VideoNewTvActivity activity;

	FrontAdLoadingListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}
}
