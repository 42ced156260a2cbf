/**
 * Stand-in for the ad SDK's download module (com.dalrozo.vj, a renamed vendor SDK, not on Maven Central): whether the SDK's ads are on.
 */
package com.dalrozo.vj.utils;

import android.content.Context;

public class ConfigUtils {

	public static void init(Context context) {
	}

	/** Nothing in this stand-in shows ads, so the setting is not kept. */
	public static void setEnabled(boolean on) {
	}
}
