/*
 * Stand-in for adh.doi.jkd.listener.Interface_ActivityListener of the Youmi ad SDK under the package name this app's copy of it has (adh.doi.jkd = net.youmi.android)
 * (vendor jar, not served by any registry): told when the SDK's own screen (the offers wall) closes.
 */
package adh.doi.jkd.listener;

import android.content.Context;

public interface Interface_ActivityListener {
	void onActivityDestroy(Context context);
}
