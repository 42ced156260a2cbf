/*
 * Stand-in for adh.doi.jkd.os.EarnPointsOrderList of the Youmi ad SDK under the package name this app's
 * copy of it has (adh.doi.jkd = net.youmi.android) (vendor jar, not served by any registry): the orders
 * of earned points, which the app only receives.
 */
package adh.doi.jkd.os;

public class EarnPointsOrderList {
}
