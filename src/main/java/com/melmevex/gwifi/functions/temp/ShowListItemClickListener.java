/*
 * Uses the list position as the episode index, so the list must follow the activity's episode
 * order.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;
import android.widget.AdapterView;

/**
 * An episode in the variety-show list popup: plays it, marks it and closes the popup.
 */
class ShowListItemClickListener implements AdapterView.OnItemClickListener {
	final VideoNewTvActivity activity;

	ShowListItemClickListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Playback starts first, then the episode is marked selected, and then mainPopup is
		// dismissed, which closes the list.
		activity.playEpisode(position);
		activity.selectEpisode(position);
		activity.mainPopup.dismiss();
	}
}
