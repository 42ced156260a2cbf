/*
 * A Runnable that scrolls the activity's horizontalScroll fully to the right, so the last episode
 * shows.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;

/**
 * Scrolls the episode strip to its end.
 */
class ScrollFillToEndTask implements Runnable {
	final VideoNewTvActivity activity;

	ScrollFillToEndTask(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.horizontalScroll.fullScroll(View.FOCUS_RIGHT);
	}
}
