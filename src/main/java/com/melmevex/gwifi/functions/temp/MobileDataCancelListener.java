/*
 * The fail branch of the mobile-data prompt.
 */
package com.melmevex.gwifi.functions.temp;

import com.melmevex.gwifi.base.activity.BaseActivity;

/**
 * "取消" on mobile data: the video stays paused.
 */
class MobileDataCancelListener implements BaseActivity.OnFailureCallback {
	final VideoNewTvActivity activity;

	MobileDataCancelListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	/**
	 * Leaves pausedByNetwork set, unlike the continue branch, which clears it.
	 */
	@Override
	public void run() {
	}
}
