/*
 * Stand-in for net.youmi.android.offers.OffersManager of the Youmi ad SDK
 * (vendor jar, not served by any registry). There are no offers: the wall shows nothing and closes at
 * once, which the listener given is told.
 */
package net.youmi.android.offers;

import android.content.Context;

import net.youmi.android.listener.Interface_ActivityListener;

public class OffersManager {
	private static OffersManager instance;
	private final Context context;

	private OffersManager(Context context) {
		this.context = context;
	}

	public static synchronized OffersManager getInstance(Context context) {
		if (instance == null) {
			instance = new OffersManager(context.getApplicationContext());
		}
		return instance;
	}

	public void showOffersWall(Interface_ActivityListener listener) {
		if (listener != null) {
			listener.onActivityDestroy(context);
		}
	}
}
