/*
 * Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (vendor jar, not served by any
 * registry): page, event and error reports, which here go nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void reportError(Context context, String error) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
