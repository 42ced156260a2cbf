/*
 * Forwards every tap on its view to the parent panel's activity, which opens the ad detail.
 */
package com.melmevex.gwifi.functions.loading;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final ActionPanel parent;

	ActionClickListener(ActionPanel parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		parent.activity.openAdDetail();
	}
}
