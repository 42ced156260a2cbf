/*
 * Small floating label that is placed in a window by other code. The creator hands its
 * WindowManager.LayoutParams in through setParams so that drags can move the window. Touch
 * handling shifts the window by raw-screen deltas. A release near the press point counts as a tap
 * and hides the view through FloatingToast.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.FloatingToast;
import com.melmevex.gwifi.util.ScreenUtil;

/**
 * 小悬浮窗: 提示链接已复制, 可拖动, 点击关闭
 */
public class FloatingToastView extends LinearLayout {

	/** 悬浮窗的宽度 */
	public static int viewWidth;

	/** 悬浮窗的高度 */
	public static int viewHeight;

	private WindowManager windowManager;
	private WindowManager.LayoutParams params;
	/**
	 * Press position, compared on release to tell a tap from a drag.
	 */
	private float downRawX;
	private float downRawY;
	/**
	 * Position of the previous event, so that each move adds only the change since then.
	 */
	private float lastRawX;
	private float lastRawY;

	public FloatingToastView(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		TextView text = new TextView(context);
		text.setText(R.string.floating_toast_text);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(0xCC333333);
		text.setGravity(Gravity.CENTER);
		int padding = ScreenUtil.dpToPx(context, 8);
		text.setPadding(padding, padding, padding, padding);
		addView(text);
		// Measured with unspecified specs before it is attached, so the static viewWidth and
		// viewHeight hold the natural size; every new instance overwrites them.
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
	}

	/**
	 * 悬浮窗的参数, 拖动时用于更新位置
	 */
	public void setParams(WindowManager.LayoutParams params) {
		this.params = params;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = lastRawX = event.getRawX();
			downRawY = lastRawY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (params != null) {
				// For example, a previous x of 100 and a current x of 112 moves the window 12 px
				// right. Without params the window stays put, but the tracking point still
				// advances.
				params.x += (int) (event.getRawX() - lastRawX);
				params.y += (int) (event.getRawY() - lastRawY);
				windowManager.updateViewLayout(this, params);
			}
			lastRawX = event.getRawX();
			lastRawY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// 未移动视为点击, 关闭悬浮窗
			if (Math.abs(event.getRawX() - downRawX) < 5 && Math.abs(event.getRawY() - downRawY) < 5) {
				// A tap means the release stayed within 5 px of the press on both axes.
				FloatingToast.hide(getContext());
			}
			break;
		}
		// Consumes every event, so the whole gesture arrives here.
		return true;
	}
}
