/*
 * Knows only the popup's adapter and a position. It finds the activity from the clicked view's
 * context, so the button must sit in a VideoNewTvActivity.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;

/**
 * An episode button in the episode grid popup: plays it, marks it and closes the popup.
 */
class EpisodeButtonClickListener implements View.OnClickListener {
	final VideoNewTvActivity.EpisodeButtonAdapter adapter;
	final int position;

	EpisodeButtonClickListener(VideoNewTvActivity.EpisodeButtonAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		VideoNewTvActivity activity = (VideoNewTvActivity) v.getContext();
		activity.playEpisode(position);
		activity.selectEpisode(position);
		// Refreshes the popup grid so the newly marked episode is drawn before the popup closes.
		adapter.notifyDataSetChanged();
		activity.mainPopup.dismiss();
	}
}
