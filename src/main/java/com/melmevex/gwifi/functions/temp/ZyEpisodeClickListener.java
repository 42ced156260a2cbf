package com.melmevex.gwifi.functions.temp;

import android.view.View;

/**
 * A variety-show episode in the detail page's strip: plays it and marks it.
 */
class ZyEpisodeClickListener implements View.OnClickListener {
	final VideoNewTvActivity activity;
	final int position;

	ZyEpisodeClickListener(VideoNewTvActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		activity.playEpisode(position);
		activity.selectEpisode(position);
	}
}
