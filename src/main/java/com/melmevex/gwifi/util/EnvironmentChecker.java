/*
 * Finds out whether a captive portal is in front of the network. A background thread requests a
 * fixed external URL without following redirects. A 3xx answer's Location is saved as the portal
 * location, host and port, and any other outcome clears the stored host. The callback always runs
 * on the main thread, even when the probe fails.
 */
package com.melmevex.gwifi.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melmevex.gwifi.base.callback.ResultCallback;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 环境检测：访问外网地址，被门户重定向时记下门户地址（host、port），没有重定向时清空门户host。
 * 回调在主线程，参数为门户地址（没有时为 null）。
 */
public class EnvironmentChecker {

	private static final String PROBE_URL = "http://www.baidu.com/";

	/**
	 * The context is not used. Preferences are reached through AppPreferences.getInstance().
	 */
	public static void checkEnvironment(Context ctx, final ResultCallback callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String location = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(PROBE_URL).openConnection();
					// Redirects are not followed, so the portal's redirect can be seen and its
					// Location read.
					conn.setInstanceFollowRedirects(false);
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					int code = conn.getResponseCode();
					// Only 3xx codes are treated as a portal. A 200 or an error code leaves
					// location null.
					if (code >= 300 && code < 400) {
						location = conn.getHeaderField("Location");
					}
					conn.disconnect();
				} catch (Exception e) {
					GBLog.debug("checkEnvironment:" + e);
				}
				try {
					// A Location that cannot be parsed throws here and is only logged. The
					// callback still gets the raw text.
					if (location != null) {
						URL portal = new URL(location);
						// getPort returns -1 when the Location gives no explicit port, so -1 is
						// what gets stored then.
						AppPreferences.getInstance().setPortalLocation(location).setProtalHost(portal.getHost())
								.setProtalPort(portal.getPort());
					} else {
						// Clearing the host makes AccountManager.getGwAddress return "" until a
						// later probe is redirected.
						AppPreferences.getInstance().setProtalHost("");
					}
				} catch (Exception e) {
					GBLog.debug("checkEnvironment:" + e);
				}
				// Copied into a final local so the Runnable below can capture it.
				final String portalLocation = location;
				// Posted to the main looper, so callers may update views in the callback.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(portalLocation);
					}
				});
			}
		}).start();
	}
}
