/*
 * Performs the same scroll as ScrollFillToEndTask; only the type name differs.
 */
package com.melmevex.gwifi.functions.temp;

/**
 * Scrolls the variety-show strip to its end, as the episode strip does.
 */
class ScrollZyToEndTask extends ScrollFillToEndTask {

	ScrollZyToEndTask(VideoNewTvActivity activity) {
		super(activity);
	}
}
