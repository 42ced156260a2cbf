package com.melmevex.gwifi.functions.temp;

/**
 * Scrolls the variety-show strip to the episode.
 */
class ScrollZyToEpisodeTask implements Runnable {
	final VideoNewTvActivity activity;
	final int position;

	ScrollZyToEpisodeTask(VideoNewTvActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		activity.horizontalScroll.smoothScrollTo(activity.episodeViews.get(position).getLeft(), 0);
	}
}
