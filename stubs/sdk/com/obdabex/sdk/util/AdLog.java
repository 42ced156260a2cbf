// Stand-in for the obdabex ad SDK shell (com.obdabex.sdk.util.AdLog): the shell's log.
package com.obdabex.sdk.util;

import android.util.Log;

import java.util.Arrays;

public final class AdLog {

	private static final String TAG = "AdShell";

	private AdLog() {
	}

	public static void log(Object... parts) {
		Log.d(TAG, Arrays.deepToString(parts));
	}

	public static void logError(Object... parts) {
		Throwable t = null;
		for (Object part : parts) {
			if (part instanceof Throwable) {
				t = (Throwable) part;
			}
		}
		Log.w(TAG, Arrays.deepToString(parts), t);
	}
}
