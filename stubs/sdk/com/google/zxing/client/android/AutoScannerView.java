/*
 * Stand-in for the zxing capture module's AutoScannerView (com.google.zxing.client.android, a source
 * module no registry serves): the scan frame drawn over the camera preview, a border around the
 * camera manager's framing square with the outside dimmed.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.client.android.camera.CameraManager;

public class AutoScannerView extends View {
	private final Paint maskPaint = new Paint();
	private final Paint framePaint = new Paint();
	private CameraManager cameraManager;

	public AutoScannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setColor(Color.parseColor("#60000000"));
		framePaint.setColor(Color.GREEN);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(4);
	}

	/** Starts drawing the scan frame of this camera. */
	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		Rect frame = cameraManager.getFramingRect(width, height);
		canvas.drawRect(0, 0, width, frame.top, maskPaint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
		canvas.drawRect(0, frame.bottom, width, height, maskPaint);
		canvas.drawRect(frame, framePaint);
	}
}
