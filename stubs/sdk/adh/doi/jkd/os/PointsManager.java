/*
 * Stand-in for adh.doi.jkd.os.PointsManager of the Youmi ad SDK under the package name this app's copy of
 * it has (adh.doi.jkd = net.youmi.android) (vendor jar, not served by any registry). There are no offers,
 * so no points are ever earned and the listeners registered are never called.
 */
package adh.doi.jkd.os;

import android.content.Context;

public class PointsManager {
	private static PointsManager instance;

	public static synchronized PointsManager getInstance(Context context) {
		if (instance == null) {
			instance = new PointsManager();
		}
		return instance;
	}

	public void registerNotify(PointsChangeNotify notify) {
	}

	public void registerPointsEarnNotify(PointsEarnNotify notify) {
	}
}
