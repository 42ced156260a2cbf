// Stand-in for the obdabex ad SDK shell (com.obdabex.sdk.util.ShellLoader): the real one loads the ad core at run
// time; this one loads the core stand-in (com.obdabex.sdk.core.AdView) from the app's own class loader.
package com.obdabex.sdk.util;

import android.content.Context;

public final class ShellLoader {

	public static ClassLoader classLoader;

	private ShellLoader() {
	}

	public static synchronized void init(Context context) {
		if (classLoader == null) {
			classLoader = ShellLoader.class.getClassLoader();
		}
	}

	public static Class<?> loadClass(Context context, Class<?> loaded, String name) throws ClassNotFoundException {
		if (loaded != null) {
			return loaded;
		}
		init(context);
		return classLoader.loadClass(name);
	}
}
