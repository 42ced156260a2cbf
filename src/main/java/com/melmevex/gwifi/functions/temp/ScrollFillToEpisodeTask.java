/*
 * Smoothly scrolls horizontalScroll until the left edge of episodeViews[position] is at the
 * strip's start. It reads getLeft when it runs, so that view must be laid out by then.
 */
package com.melmevex.gwifi.functions.temp;

/**
 * Scrolls the episode strip to the episode.
 */
class ScrollFillToEpisodeTask implements Runnable {
	final VideoNewTvActivity activity;
	final int position;

	ScrollFillToEpisodeTask(VideoNewTvActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		activity.horizontalScroll.smoothScrollTo(activity.episodeViews.get(position).getLeft(), 0);
	}
}
