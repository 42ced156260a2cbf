/*
 * Each tap flips the activity's screenLocked flag and sets the icon to match the new state.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;
import com.melmevex.gwifi.R;

/**
 * The full-screen lock: a locked screen keeps its orientation and shows the locked icon.
 */
class LockClickListener implements View.OnClickListener {
	final VideoNewTvActivity activity;

	LockClickListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.screenLocked = !activity.screenLocked;
		activity.lockButton.setImageResource(activity.screenLocked ? R.drawable.video_view_locked
				: R.drawable.video_view_unlocked);
	}
}
