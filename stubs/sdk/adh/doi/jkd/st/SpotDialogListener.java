/*
 * Stand-in for adh.doi.jkd.st.SpotDialogListener of the Youmi ad SDK under the package name this app's
 * copy of it has (adh.doi.jkd = net.youmi.android) (vendor jar, not served by any registry).
 */
package adh.doi.jkd.st;

public interface SpotDialogListener {
	void onShowSuccess();

	void onShowFailed();

	void onSpotClosed();

	void onSpotClick(boolean isWebPath);
}
