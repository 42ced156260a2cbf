/*
 * Handles a tap on one cell of the episode popup built by ShowPopAdapter; the cell's position is
 * fixed when the listener is created.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;

/**
 * An episode in the player's episode popup: plays it and closes the popup.
 */
class ShowPopItemClickListener implements View.OnClickListener {
	final VideoNewTvActivity.ShowPopAdapter adapter;
	final int position;

	ShowPopItemClickListener(VideoNewTvActivity.ShowPopAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The activity is taken from the view's context, so the cell must be inflated with the
		// VideoNewTvActivity itself as its context.
		VideoNewTvActivity activity = (VideoNewTvActivity) v.getContext();
		activity.playEpisode(position);
		activity.selectEpisode(position);
		adapter.notifyDataSetChanged();
		activity.showsPopup.dismiss();
		// Cleared after dismissal so the activity no longer holds the closed popup.
		activity.showsPopup = null;
	}
}
