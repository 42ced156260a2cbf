/*
 * When the media controller hides while gravityState is 1, the title layout is hidden. The lock
 * button is hidden too, unless screenLocked is set, in which case it stays visible.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;
import com.melmevex.gwifi.widget.MediaController;

/**
 * With the controller hidden, full screen hides the title bar; the lock stays while the screen is locked.
 */
class ControllerHiddenListener implements MediaController.OnHiddenListener {
	final VideoNewTvActivity activity;

	ControllerHiddenListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onHidden() {
		if (activity.gravityState == 1) {
			activity.titlelayout.setVisibility(View.GONE);
			if (!activity.screenLocked) {
				activity.lockButton.setVisibility(View.GONE);
			}
		}
	}
}
