/*
 * Converts between dp and pixels using the display density, and caches the screen size in static
 * fields.
 */
package com.melmevex.gwifi.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

	/**
	 * 返回pixel : px
	 */
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 返回dp
	 */
	public static int pxToDp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 0 means not yet read. loadDisplayMetrics fills width and height together, and later calls
	 * return the first values read.
	 */
	private static int screenWidth = 0;

	private static int screenHeight = 0;

	public static int getScreenWidth(Context context) {
		if (screenWidth != 0) {
			return screenWidth;
		}
		loadDisplayMetrics(context);
		return screenWidth;
	}

	public static int getScreenHeight(Context context) {
		if (screenHeight != 0) {
			return screenHeight;
		}
		loadDisplayMetrics(context);
		return screenHeight;
	}

	private static void loadDisplayMetrics(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
