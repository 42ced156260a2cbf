/*
 * Stand-in for the zxing capture module's BaseCaptureActivity (com.google.zxing.client.android, a
 * source module no registry serves). While the screen is showing it opens the camera (see
 * CameraManager: the device answers with the image file it is handed), looks at a new frame every
 * SCAN_INTERVAL_MS, decodes it with zxing core and hands the first code found to dealDecode; then it
 * waits until reScan().
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public abstract class BaseCaptureActivity extends Activity {
	private static final long SCAN_INTERVAL_MS = 200L;
	private static final long VIBRATE_DURATION_MS = 200L;

	protected CameraManager cameraManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean scanning;

	/** The surface the camera preview is shown on. */
	public abstract SurfaceView getSurfaceView();

	/** Called on the main thread with the code found, the frame it was found in and the frame's scale. */
	public abstract void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor);

	private final Runnable scanFrame = new Runnable() {
		@Override
		public void run() {
			if (!scanning) {
				return;
			}
			Bitmap frame = cameraManager.takeFrame();
			Result result = frame == null ? null : decode(frame);
			if (result != null) {
				scanning = false;
				dealDecode(result, frame, 1.0f);
			} else {
				handler.postDelayed(this, SCAN_INTERVAL_MS);
			}
		}
	};

	@Override
	protected void onResume() {
		cameraManager = new CameraManager(getApplication());
		cameraManager.openDriver();
		super.onResume();
		startScan();
	}

	@Override
	protected void onPause() {
		scanning = false;
		handler.removeCallbacks(scanFrame);
		if (cameraManager != null) {
			cameraManager.closeDriver();
		}
		super.onPause();
	}

	/** Looks for a code again, in the next frames. */
	public void reScan() {
		startScan();
	}

	/** Tells the user a code was read: a beep (this stand-in has no speaker) and, if asked, a short vibration. */
	public void playBeepSoundAndVibrate(boolean playBeep, boolean vibrate) {
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(VIBRATE_DURATION_MS);
			}
		}
	}

	private void startScan() {
		scanning = true;
		handler.removeCallbacks(scanFrame);
		handler.post(scanFrame);
	}

	private Result decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
		} catch (NotFoundException e) {
			return null;
		} finally {
			reader.reset();
		}
	}
}
