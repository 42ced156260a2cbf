/*
 * Shared by the tests of every package: waiting for what the app does in the background (its requests to the
 * stand-in server are answered on other threads and post back to the main looper), and the device state
 * several tests start from.
 */
package com.melmevex.stub;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper every 50 ms until the condition holds (at most 100 times, about 5 s). */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	/** idleUntil, then runs the main looper once more for what the last answer posted. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		idleUntil(condition);
		ShadowLooper.idleMainLooper();
	}

	/** The active network is a connected Wi-Fi network. */
	public static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Clears the singletons' instance fields: one left from an earlier test holds that test's Application. */
	public static void clearInstances(Class<?>... singletons) throws Exception {
		for (Class<?> c : singletons) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}
}
