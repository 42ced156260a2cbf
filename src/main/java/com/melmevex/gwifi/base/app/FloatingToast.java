/*
 * Shows and removes a single floating overlay view drawn above other apps, keeping it in static
 * fields so at most one instance is on screen. show adds the view only when none is present,
 * copying a non-empty URL to the clipboard first. hide removes the view and clears both the view
 * and its layout params, so the next show rebuilds them. The WindowManager is fetched once from
 * the first context passed and then reused by both methods.
 */
package com.melmevex.gwifi.base.app;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.WindowManager;

import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.widget.FloatingToastView;

public class FloatingToast {

	/**
	 * 小悬浮窗view的实例
	 */
	private static FloatingToastView floatingView;

	/**
	 * 小悬浮窗view的参数
	 */
	private static WindowManager.LayoutParams layoutParams;

	/**
	 * 用于更新小悬浮窗的位置
	 */
	private static WindowManager windowManager;

	/**
	 * 创建一个小悬浮窗。初始位置为屏幕的右部中间位置。url不为空时复制到剪贴板。
	 */
	public static void show(Context context, String url) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// A second show while the view is already up does nothing, so the clipboard is not updated
		// either.
		if (floatingView == null) {
			floatingView = new FloatingToastView(context);
			if (!StringUtil.isEmpty(url)) {
				ClipboardManager cmb = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(url);
			}
			if (layoutParams == null) {
				layoutParams = new WindowManager.LayoutParams();
				// The system-alert type lets the view float over other apps; the flags keep it
				// from taking focus and let touches outside it pass through to what lies below.
				layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				layoutParams.format = PixelFormat.RGBA_8888;
				layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				layoutParams.width = FloatingToastView.viewWidth;
				layoutParams.height = FloatingToastView.viewHeight;
				// With left/top gravity, x set to the screen width puts the view's origin at the
				// right edge and y at half height, e.g. a 1080x1920 screen gives (1080, 960).
				layoutParams.x = screenWidth;
				layoutParams.y = screenHeight / 2;
			}
			floatingView.setParams(layoutParams);
			windowManager
					.addView(floatingView, layoutParams);
		}
	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 */
	public static void hide(Context context) {
		if (floatingView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(floatingView);
			floatingView = null;
			// Clearing the params means the next show recomputes size and position from the screen
			// size at that time.
			layoutParams=null;
		}
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 * 
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		if (windowManager == null) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}
}
