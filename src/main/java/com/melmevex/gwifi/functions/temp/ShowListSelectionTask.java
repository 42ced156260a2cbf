/*
 * Scrolls showListView to VideoNewTvActivity's static currentIndex, so that episode's row comes
 * into view when the task runs.
 */
package com.melmevex.gwifi.functions.temp;

/**
 * Brings the playing episode into view in the list popup.
 */
class ShowListSelectionTask implements Runnable {
	final VideoNewTvActivity activity;

	ShowListSelectionTask(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showListView.setSelection(VideoNewTvActivity.currentIndex);
	}
}
