package com.melmevex.gwifi.functions.temp;

import android.view.View;

/**
 * Closes the episode grid popup.
 */
class ShowsBackClickListener implements View.OnClickListener {
	final VideoNewTvActivity activity;

	ShowsBackClickListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mainPopup.dismiss();
	}
}
