/*
 * Stand-in for adh.doi.jkd.os.PointsEarnNotify of the Youmi ad SDK under the package name this app's
 * copy of it has (adh.doi.jkd = net.youmi.android) (vendor jar, not served by any registry).
 */
package adh.doi.jkd.os;

import android.content.Context;

public interface PointsEarnNotify {
	void onPointEarn(Context context, EarnPointsOrderList list);
}
