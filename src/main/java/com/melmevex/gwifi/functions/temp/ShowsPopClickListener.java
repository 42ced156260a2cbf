/*
 * Dismisses the activity's showsPopup and sets the field to null, the same closing steps the
 * popup's item listener takes.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;

/**
 * A tap on the player's episode popup outside the grid closes it.
 */
class ShowsPopClickListener implements View.OnClickListener {
	final VideoNewTvActivity activity;

	ShowsPopClickListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showsPopup.dismiss();
		activity.showsPopup = null;
	}
}
