/*
 * Global layout listener for CheckPhoneActivity that works out whether the soft keyboard is
 * showing and resizes the phone input's margins to match. It measures the window's visible frame,
 * subtracts the status bar height, and treats any leftover height as the keyboard. The activity's
 * wifiPromptDone flag records which layout is currently applied, so new layout params are set only
 * when the state changes.
 */
package com.melmevex.gwifi.functions.loading;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final CheckPhoneActivity activity;

	KeyboardLayoutListener(CheckPhoneActivity activity) {
		this.activity = activity;
	}

	// Switches the phone input margins depending on whether the soft keyboard covers part of the window
	@Override
	public void onGlobalLayout() {
		int heightDiff = activity.rootLayout.getRootView().getHeight()
				- activity.rootLayout.getHeight();
		// Nothing is measured unless the root layout is shorter than its root view.
		if (heightDiff > 0) {
			Rect r = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
			int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
			int heightDifference = screenHeight - (r.bottom - r.top);
			int resourceId = activity.getResources().getIdentifier(
					"status_bar_height", "dimen", "android");
			// getIdentifier returns 0 when the dimension is not found, and then the status bar
			// height is not subtracted.
			if (resourceId > 0) {
				heightDifference -= activity.getResources().getDimensionPixelSize(resourceId);
			}
			// Example: a 1920 px screen with a 1080 px visible frame and a 60 px status bar gives
			// 1920 - 1080 - 60 = 780, so the keyboard is up; with the keyboard hidden the frame is
			// 1860 and the result is 0.
			if (heightDifference != 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.imageWidth,
						activity.buttonHeight);
				// Keyboard showing: apply the compact spacing once, then clear the flag so later
				// layout passes skip this.
				if (activity.wifiPromptDone) {
					params.bottomMargin = activity.smallSpacing;
					params.topMargin = activity.smallSpacing;
					params.topMargin = activity.lineWidth;
					params.width = activity.imageWidth;
					params.height = activity.buttonHeight;
					activity.phoneInput.setLayoutParams(params);
					activity.wifiPromptDone = false;
				}
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.imageWidth,
						activity.buttonHeight);
				// Keyboard hidden: restore the larger bottom spacing once and set the flag.
				if (!activity.wifiPromptDone) {
					params.bottomMargin = activity.largeSpacing;
					params.topMargin = activity.lineWidth;
					params.width = activity.imageWidth;
					params.height = activity.buttonHeight;
					activity.phoneInput.setLayoutParams(params);
					activity.wifiPromptDone = true;
				}
			}
		}
	}
}
