/*
 * Animation listener that notifies LaunchActivity through onSplashAnimationEnd once its splash
 * animation has finished; start and repeat events are ignored.
 */
package com.melmevex.gwifi.functions.loading;

import android.view.animation.Animation;

class LaunchAnimationListener implements Animation.AnimationListener {
	final LaunchActivity activity;

	LaunchAnimationListener(LaunchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.onSplashAnimationEnd();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
