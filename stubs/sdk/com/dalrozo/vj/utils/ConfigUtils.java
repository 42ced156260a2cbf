package com.dalrozo.vj.utils;

import android.content.Context;

/**
 * Stand-in for the ad SDK's download module (com.dalrozo.vj, a renamed vendor SDK, not on Maven Central): whether the SDK's ads are on.
 */
public class ConfigUtils {

	private static boolean enabled = true;

	public static void init(Context context) {
	}

	public static void setEnabled(boolean on) {
		enabled = on;
	}
}
