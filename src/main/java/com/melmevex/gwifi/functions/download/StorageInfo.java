/*
 * Measures the storage that downloads go to with StatFs and returns readable sizes through
 * StringUtil.formatSize, or a whole-number percentage; every call takes a fresh StatFs reading.
 */
package com.melmevex.gwifi.functions.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.melmevex.gwifi.util.StringUtil;

import java.io.File;

/**
 * 手机存储空间: used and available space of the storage downloads go to.
 */
public class StorageInfo {

	/**
	 * Uses external storage when it is mounted, otherwise the app's internal files directory.
	 */
	private static StatFs statFs(Context context) {
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		return new StatFs(dir.getPath());
	}

	public static String getUsedSpace(Context context) {
		StatFs stat = statFs(context);
		return StringUtil.formatSize(stat.getTotalBytes() - stat.getAvailableBytes());
	}

	public static String getAvailableSpace(Context context) {
		return StringUtil.formatSize(statFs(context).getAvailableBytes());
	}

	/** Used space in percent of the whole, 0 to 100. */
	public static int getUsedPercent(Context context) {
		StatFs stat = statFs(context);
		long total = stat.getTotalBytes();
		// Multiplying before dividing keeps integer precision, e.g. total 1000 and available 250
		// give 750 * 100 / 1000 = 75; a non-positive total returns 0 instead of dividing by zero.
		return total <= 0 ? 0 : (int) ((total - stat.getAvailableBytes()) * 100 / total);
	}
}
