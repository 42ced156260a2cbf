/*
 * Stand-in for net.youmi.android.listener.Interface_ActivityListener of the Youmi ad SDK
 * (vendor jar, not served by any registry): told when the SDK's own screen (the offers wall) closes.
 */
package net.youmi.android.listener;

import android.content.Context;

public interface Interface_ActivityListener {
	void onActivityDestroy(Context context);
}
