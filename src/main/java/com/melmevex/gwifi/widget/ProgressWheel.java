/*
 * Ring view drawn entirely in onDraw. It draws a faint full circle, then either a fixed arc from
 * the top sweeping progress degrees or, while spinning, a 60-degree arc moved forward each frame,
 * with centred text on top. setProgress stops the spinning; spin starts it and redraws about every
 * 16 ms.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度: 外圈为底色, 进度弧为0-360度; spin/startSpinning后弧段持续旋转; 中间显示文字
 */
public class ProgressWheel extends View {

	/**
	 * Arc length in degrees while spinning; SPIN_SPEED is the number of degrees moved per frame.
	 */
	private static final int BAR_LENGTH = 60;
	private static final int SPIN_SPEED = 4;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();
	private int progress = 0;
	private boolean spinning = false;
	private String text = "";

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(4 * density);
		rimPaint.setColor(0x44FFFFFF);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(4 * density);
		barPaint.setColor(0xFF33B5E5);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(12 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float stroke = rimPaint.getStrokeWidth();
		// A square inset by two stroke widths keeps the stroke inside the view. For example,
		// 100x80 with a 4 px stroke gives size 72, left 14 and top 4.
		float size = Math.min(w, h) - stroke * 2;
		float left = (w - size) / 2;
		float top = (h - size) / 2;
		circleBounds.set(left, top, left + size, top + size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
		if (spinning) {
			// While spinning, progress is reused as the arc's start angle, and -90 puts 0 at
			// twelve o'clock. For example, 356 becomes 0 on the next frame. Because the field is
			// shared, spinning starts from whatever progress was last set.
			canvas.drawArc(circleBounds, progress - 90, BAR_LENGTH, false, barPaint);
			progress = (progress + SPIN_SPEED) % 360;
			// Each drawn frame schedules the next one, so spinning continues until setProgress
			// clears the flag.
			postInvalidateDelayed(16);
		} else {
			// The sweep equals progress in degrees, so 90 draws a quarter ring clockwise from the
			// top.
			canvas.drawArc(circleBounds, -90, progress, false, barPaint);
		}
		// Shifting the baseline by half of ascent plus descent puts the text's vertical middle at
		// the view centre.
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, getWidth() / 2f, y, textPaint);
	}

	/**
	 * 设置进度(0-360), 并停止旋转
	 */
	public void setProgress(int progress) {
		spinning = false;
		this.progress = progress;
		postInvalidate();
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		postInvalidate();
	}

	public void spin() {
		// Only sets the flag; the frame loop starts with the redraw this triggers.
		spinning = true;
		postInvalidate();
	}

	public void startSpinning() {
		spin();
	}
}
