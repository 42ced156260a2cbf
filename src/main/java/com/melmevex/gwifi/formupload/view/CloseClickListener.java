/*
 * Closes CheckBoxActivity without calling setResult, so the caller gets RESULT_CANCELED and no
 * selection.
 */
package com.melmevex.gwifi.formupload.view;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	 final CheckBoxActivity activity;

	CloseClickListener(CheckBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
