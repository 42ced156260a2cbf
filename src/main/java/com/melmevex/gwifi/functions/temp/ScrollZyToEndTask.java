package com.melmevex.gwifi.functions.temp;

import android.view.View;

/**
 * Scrolls the variety-show strip to its end.
 */
class ScrollZyToEndTask implements Runnable {
	final VideoNewTvActivity activity;

	ScrollZyToEndTask(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.horizontalScroll.fullScroll(View.FOCUS_RIGHT);
	}
}
