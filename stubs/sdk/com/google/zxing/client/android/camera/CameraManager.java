/*
 * Stand-in for the zxing capture module's camera manager (com.google.zxing.client.android.camera,
 * a source module no registry serves). The camera is the device: what it sees is the image file
 * handed to setFrameImage (by a test or the start command). Each handed image is one frame: the
 * scanner takes it once.
 */
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

public final class CameraManager {
	private static String frameImage;

	private boolean open;

	public CameraManager(Context context) {
	}

	/** The image file the camera sees next. */
	public static synchronized void setFrameImage(String path) {
		frameImage = path;
	}

	private static synchronized String takeFrameImage() {
		String path = frameImage;
		frameImage = null;
		return path;
	}

	/**
	 * Only marks the manager open and opens no camera in this stub, unlike zxing's CameraManager,
	 * whose openDriver opens the device camera.
	 */
	public void openDriver() {
		open = true;
	}

	public void closeDriver() {
		open = false;
	}

	/** The next frame, or null when the camera is closed or has no new frame. */
	public Bitmap takeFrame() {
		if (!open) {
			return null;
		}
		String path = takeFrameImage();
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/** The square the scanner looks in: 5/8 of the smaller side, centred in a view of the given size. */
	public Rect getFramingRect(int width, int height) {
		int side = Math.min(width, height) * 5 / 8;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}
}
