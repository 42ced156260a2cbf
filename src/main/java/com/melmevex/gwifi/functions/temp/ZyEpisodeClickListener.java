/*
 * Plays and marks a variety-show episode by passing the activity and strip position unchanged to
 * EpisodeClickListener.
 */
package com.melmevex.gwifi.functions.temp;

/**
 * A variety-show episode in the detail page's strip: plays it and marks it, as an episode does.
 */
class ZyEpisodeClickListener extends EpisodeClickListener {

	ZyEpisodeClickListener(VideoNewTvActivity activity, int position) {
		super(activity, position);
	}
}
