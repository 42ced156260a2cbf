/*
 * Works like the popup's button listener, but the activity is passed in and there is no grid to
 * refresh or popup to close.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;

/**
 * An episode in the detail page's strip: plays it and marks it.
 */
class EpisodeClickListener implements View.OnClickListener {
	final VideoNewTvActivity activity;
	final int position;

	EpisodeClickListener(VideoNewTvActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Plays first and then marks, the same order as the popup listener.
		activity.playEpisode(position);
		activity.selectEpisode(position);
	}
}
