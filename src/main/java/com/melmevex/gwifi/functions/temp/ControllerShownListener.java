/*
 * When the controller shows while gravityState is 1, the title layout and lock button become
 * visible; in any other state nothing changes.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;
import com.melmevex.gwifi.widget.MediaController;

/**
 * With the controller shown, full screen also shows the title bar and the lock.
 */
class ControllerShownListener implements MediaController.OnShownListener {
	final VideoNewTvActivity activity;

	ControllerShownListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShown() {
		if (activity.gravityState == 1) {
			activity.titlelayout.setVisibility(View.VISIBLE);
			activity.lockButton.setVisibility(View.VISIBLE);
		}
	}
}
