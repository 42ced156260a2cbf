/*
 * Stand-in for adh.doi.jkd.st.SpotManager of the Youmi ad SDK under the package name this app's copy of
 * it has (adh.doi.jkd = net.youmi.android) (vendor jar, not served by any registry). There are no spot
 * ads: a request answers "no ad" through onShowFailed of the listener given, and nothing is ever shown.
 */
package adh.doi.jkd.st;

import android.content.Context;
import android.widget.RelativeLayout;

public class SpotManager {
	public static final int ANIM_ADVANCE = 2;
	private static SpotManager instance;

	public static synchronized SpotManager getInstance(Context context) {
		if (instance == null) {
			instance = new SpotManager();
		}
		return instance;
	}

	public void loadSpotAds() {
	}

	public void setSpotOrientation(int orientation) {
	}

	public void setAnimationType(int type) {
	}

	public void showSpotAds(Context context, SpotDialogListener listener) {
		if (listener != null) {
			listener.onShowFailed();
		}
	}

	public void showSplashSpotAds(Context context, RelativeLayout splashLayout, SpotDialogListener listener) {
		if (listener != null) {
			listener.onShowFailed();
		}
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
