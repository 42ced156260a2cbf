/*
 * Stand-in for adh.doi.jkd.os.PointsChangeNotify of the Youmi ad SDK under the package name this app's
 * copy of it has (adh.doi.jkd = net.youmi.android) (vendor jar, not served by any registry).
 */
package adh.doi.jkd.os;

public interface PointsChangeNotify {
	void onPointBalanceChange(float balance);
}
