/*
 * Small static helpers for accelerator screens: a tablet check based on screen size class, a short
 * toast, and a check of whether a package is installed. The install check is only written to the
 * debug log.
 */
package com.melmevex.gwifi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.widget.Toast;

/**
 * 游戏加速、挖矿等界面共用的小工具
 */
public class AccelerationHelper {

	/** 大屏（large 及以上）算平板 */
	public static boolean isPad(Context context) {
		// Masks out the size bits and then compares, so both LARGE and XLARGE screens count as a
		// tablet.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 加速 SDK 支持的一个游戏：记下它是否已安装
	 */
	public static void handleGamePackage(Context context, String packageName) {
		boolean installed;
		try {
			// getApplicationInfo throws NameNotFoundException when the package is absent. That
			// exception is the "not installed" signal here.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		// The result only goes to the debug log. Nothing is returned or stored.
		GBLog.debug("accelerated game:" + packageName + " installed:" + installed);
	}
}
