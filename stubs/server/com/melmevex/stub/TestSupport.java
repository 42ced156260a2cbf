/*
 * Shared by the tests of every package: waiting for what the app does in the background (its requests to the
 * stand-in server are answered on other threads and post back to the main looper), and the device state
 * several tests start from.
 */
package com.melmevex.stub;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.melmevex.gwifi.http.HttpDispatcher;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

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

	/**
	 * Lets what an earlier test left running end before the next one starts (at most 20 s): its threads, HTTP
	 * calls and tasks would answer into that test, posting to its main looper (through the app's static
	 * handlers) and writing into its database. What they posted is dropped: a test's main looper starts empty.
	 * The app's pooled connections, to the earlier test's server, are closed.
	 */
	static void settle() throws Exception {
		for (long end = System.currentTimeMillis() + 20000; busy() && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
		}
		HttpDispatcher.getInstance().getClient().connectionPool().evictAll();
		Field head = MessageQueue.class.getDeclaredField("mMessages");
		Field next = Message.class.getDeclaredField("next");
		head.setAccessible(true);
		next.setAccessible(true);
		Set<Handler> targets = new LinkedHashSet<Handler>();
		synchronized (Looper.getMainLooper().getQueue()) {
			for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
				targets.add(m.getTarget());
			}
		}
		for (Handler target : targets) {
			target.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Whether a thread the app started is at work: a call on the app's HttpDispatcher, queued or not yet begun, or
	 * any OkHttp call (its thread is named after the URL meanwhile),
	 * a Volley dispatcher not waiting for requests, one of the app's own threads (unnamed, so "Thread-n") running
	 * or blocked (not one that sleeps, like a countdown), an AsyncTask.
	 */
	private static boolean busy() {
		okhttp3.Dispatcher calls = HttpDispatcher.getInstance().getClient().dispatcher();
		if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
			return true;
		}
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			Thread.State state = thread.getState();
			if (thread.getName().startsWith("OkHttp http") || (thread.getClass().getName().startsWith("com.android.volley.")
					? state != Thread.State.WAITING : thread.getName().matches("Thread-\\d+")
					&& (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED))) {
				return true;
			}
		}
		return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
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
