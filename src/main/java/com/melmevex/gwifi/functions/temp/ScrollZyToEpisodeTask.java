/*
 * Reuses ScrollFillToEpisodeTask unchanged, scrolling the same horizontalScroll to
 * episodeViews[position].
 */
package com.melmevex.gwifi.functions.temp;

/**
 * Scrolls the variety-show strip to the episode, as the episode strip does.
 */
class ScrollZyToEpisodeTask extends ScrollFillToEpisodeTask {

	ScrollZyToEpisodeTask(VideoNewTvActivity activity, int position) {
		super(activity, position);
	}
}
