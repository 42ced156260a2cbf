/*
 * Routes taps on its view to MainActivity.onMainClick.
 */
package com.melmevex.gwifi.functions.loading;

import android.view.View;

class MainClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onMainClick();
	}
}
