package com.melmevex.gwifi.functions.temp;

import android.view.View;

/**
 * Closes the episode list popup.
 */
class ShowListBackClickListener implements View.OnClickListener {
	final VideoNewTvActivity activity;

	ShowListBackClickListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mainPopup.dismiss();
	}
}
