/*
 * Stand-in for adh.doi.jkd.os.OffersManager of the Youmi ad SDK under the package name this app's copy of it has (adh.doi.jkd = net.youmi.android)
 * (vendor jar, not served by any registry). There are no offers: the wall shows nothing and closes at
 * once, which the listener given is told.
 */
package adh.doi.jkd.os;

import android.content.Context;

import adh.doi.jkd.listener.Interface_ActivityListener;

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
