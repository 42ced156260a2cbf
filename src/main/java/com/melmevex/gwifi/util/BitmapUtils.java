/*
 * Captures, shrinks and stores bitmaps with no shared state, so the static methods can be chained,
 * for example capture a scroll view, compress the result, then save it.
 */
package com.melmevex.gwifi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ScrollView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.util.PathUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class BitmapUtils {

	/**
	 * 对所有的 Item 截屏
	 * 
	 * @param scrollView
	 * @return bitmap
	 */
	public static Bitmap captureScrollView(ScrollView scrollView) {
		// The bitmap height is the sum of all the children's heights, so content scrolled out of
		// view is included; the width comes from the scroll view itself.
		int height = 0;
		int count = scrollView.getChildCount();
		for (int i = 0; i < count; i++) {
			height += scrollView.getChildAt(i).getHeight();
			// RGB_565 has no alpha channel and a new bitmap starts black, so each child gets an
			// opaque white background first. That background stays on the live views afterwards.
			scrollView.getChildAt(i).setBackgroundColor(
					Color.parseColor("#ffffff"));
		}
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height,
				Bitmap.Config.RGB_565);
		final Canvas canvas = new Canvas(bitmap);
		scrollView.draw(canvas);
		return bitmap;
	}

	/**
	 * 图片压缩
	 * 
	 * @param b
	 * @return bitmap;
	 */
	public static Bitmap compressBitmap(Bitmap b) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Sizes are counted in whole kilobytes by integer division, so up to 103,423 bytes still
		// counts as 100. The first pass repeats quality 100, then tries 90, 80 and so on until the
		// JPEG fits.
		while (baos.toByteArray().length / 1024 > 100) {
			baos.reset();
			b.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		return BitmapFactory.decodeStream(
				new ByteArrayInputStream(baos.toByteArray()), null, null);
	}

	public static String saveBitmap(Bitmap bitmap) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
				Locale.US);
		File folder = new File(PathUtil.getInstance().getImagePath(),
				EMClient.getInstance().getCurrentUser());
		if (!folder.isDirectory()) {
			try {
				folder.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Files are named by the time in milliseconds, so two saves in the same millisecond target
		// the same file.
		String iconPath = folder + "/" + System.currentTimeMillis() + ".jpg";
		try {
			FileOutputStream out = new FileOutputStream(iconPath);
			if (out != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned even if writing failed, because both exceptions are only printed.
		return iconPath;
	}
}
