/*
 * Dismisses the activity's mainPopup on click, whichever popup it currently holds.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;

/**
 * Closes the brief popup; the episode grid and list popups close the same way (mainPopup).
 */
class BriefBackClickListener implements View.OnClickListener {
	final VideoNewTvActivity activity;

	BriefBackClickListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mainPopup.dismiss();
	}
}
