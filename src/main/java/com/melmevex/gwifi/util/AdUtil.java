/*
 * Single entry point for loading ads. loadAd returns at once and does not use its arguments.
 */
package com.melmevex.gwifi.util;

import android.content.Context;

import com.melmevex.gwifi.base.listener.AdLoadListener;

/**
 * 广告SDK的加载. The ad SDKs here are stand-ins that have no ads, so a load brings nothing and the
 * listener is not called.
 */
public class AdUtil {

	/**
	 * Callers must not wait for the listener, because this body never calls it.
	 */
	public static void loadAd(Context context, AdLoadListener listener) {
	}
}
