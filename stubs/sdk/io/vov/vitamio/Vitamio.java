/**
 * Stand-in for Vitamio's io.vov.vitamio.Vitamio (a library with native code, not on Maven Central).
 * The stand-in plays through Android's own MediaPlayer, so there are no native libraries to unpack.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	public static boolean isInitialized(Context context) {
		// Always true; Vitamio checks for its unpacked native libraries.
		return true;
	}

	public static boolean initialize(Context context) {
		return true;
	}
}
