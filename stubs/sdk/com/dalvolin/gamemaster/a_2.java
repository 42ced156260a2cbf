// Stand-in for the dalvolin game-accelerator SDK (com.dalvolin.gamemaster.a, obfuscated; the Android game
// accelerator's entry point). No VPN is started here: the account has no service time ("not paid"), the free
// trial is refused, starting acceleration fails, and no installed game is listed.
package com.dalvolin.gamemaster;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvolin.common.intf.AppInfo;
import com.dalvolin.common.intf.UserInfo;
import com.dalvolin.common.intf.b_2;
import com.dalvolin.common.intf.j;
import com.dalvolin.common.intf.k;
import com.dalvolin.common.intf.o;
import com.dalvolin.common.intf.q;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {

	/** Service state "no time left" given to the account query. */
	public static final int STATUS_NO_TIME = 0;
	/** Error code of a refused request. */
	public static final int ERROR_REFUSED = 1004;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private a_2() {
	}

	/** Initialises the SDK for the account; 0 = ready. */
	public static int a(Context context, String accountKey) {
		return 0;
	}

	/** The installed games the accelerator supports. */
	public static List<AppInfo> c(boolean refresh) {
		return new ArrayList<AppInfo>();
	}

	/** The games the accelerator accepts. */
	public static List<k> x() {
		return new ArrayList<k>();
	}

	/** Whether acceleration is running. */
	public static boolean d() {
		return false;
	}

	/** Starts acceleration; 0 = started. */
	public static int b() {
		return -1;
	}

	/** Stops acceleration. */
	public static void c() {
	}

	public static void a(boolean debug) {
	}

	public static void a(o listener) {
	}

	public static void a(final UserInfo info, long timeout, final q callback, final Object extra, boolean refresh) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callback.a(info, extra, 0, STATUS_NO_TIME, "");
			}
		});
	}

	public static void a(final j callback) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				callback.a(ERROR_REFUSED);
			}
		});
	}

	public static void a(int uid, long interval, b_2 callback, Object extra) {
	}
}
