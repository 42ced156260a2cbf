/*
 * Scrolls showsGrid to VideoNewTvActivity's static currentIndex, so that episode's cell comes into
 * view when the task runs.
 */
package com.melmevex.gwifi.functions.temp;

/**
 * Brings the playing episode into view in the grid popup.
 */
class ShowsGridSelectionTask implements Runnable {
	final VideoNewTvActivity activity;

	ShowsGridSelectionTask(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showsGrid.setSelection(VideoNewTvActivity.currentIndex);
	}
}
