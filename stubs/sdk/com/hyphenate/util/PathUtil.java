/*
 * Stand-in for the Hyphenate chat SDK (not served by any registry): where the chat keeps its images.
 */
package com.hyphenate.util;

import android.os.Environment;

import java.io.File;

public class PathUtil {
	private static final PathUtil INSTANCE = new PathUtil();

	public static PathUtil getInstance() {
		return INSTANCE;
	}

	public File getImagePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "hyphenate/image");
		dir.mkdirs();
		return dir;
	}
}
