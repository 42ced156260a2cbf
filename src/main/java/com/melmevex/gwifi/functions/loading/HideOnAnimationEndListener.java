/*
 * Animation listener that removes MainActivity's splash view from the layout once the animation
 * ends; start and repeat events are ignored.
 */
package com.melmevex.gwifi.functions.loading;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEndListener implements Animation.AnimationListener {
	final MainActivity activity;

	HideOnAnimationEndListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the splash no longer takes up space or receives touches.
		activity.splashView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
