/*
 * Stand-in for net.youmi.android.spot.SpotManager of the Youmi ad SDK (vendor jar, not served by any
 * registry). There are no spot ads: nothing is ever shown.
 */
package net.youmi.android.spot;

import android.content.Context;

public class SpotManager {
	public static final int ANIM_ADVANCE = 2;
	private static SpotManager instance;

	public static synchronized SpotManager getInstance(Context context) {
		if (instance == null) {
			instance = new SpotManager();
		}
		return instance;
	}

	/**
	 * Fetches nothing, while Youmi's SpotManager downloads its spot ads on this call.
	 */
	public void loadSpotAds() {
	}

	public void setSpotOrientation(int orientation) {
	}

	public void setAnimationType(int type) {
	}

	public void showSpotAds(Context context) {
	}

	/** Nothing is showing, so there is nothing to close. */
	public boolean disMiss() {
		return false;
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
