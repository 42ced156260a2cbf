/*
 * Takes the position as the episode index for playEpisode and refreshes titleAdapter so its rows
 * redraw after the change. Then it dismisses tvItemsPopup and clears that field.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;
import android.widget.AdapterView;

/**
 * An episode in the player's title list: plays it and closes the list.
 */
class TitleItemClickListener implements AdapterView.OnItemClickListener {
	final VideoNewTvActivity activity;

	TitleItemClickListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.playEpisode(position);
		activity.titleAdapter.notifyDataSetChanged();
		activity.tvItemsPopup.dismiss();
		activity.tvItemsPopup = null;
	}
}
