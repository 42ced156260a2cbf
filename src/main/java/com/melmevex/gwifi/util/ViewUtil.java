/*
 * Gives click feedback: the view jumps to half opacity and fades back to full over 200 ms, and a
 * null view is ignored.
 */
package com.melmevex.gwifi.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 点击反馈：被点的控件短暂变淡再恢复
 */
public class ViewUtil {

	public static void handleClick(View view) {
		if (view == null) {
			return;
		}
		AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
		animation.setDuration(200);
		view.startAnimation(animation);
	}
}
