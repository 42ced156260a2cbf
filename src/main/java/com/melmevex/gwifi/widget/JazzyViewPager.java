/*
 * ViewPager with an optional accordion transform, a position-to-page-object map for finding page
 * views, and a Handler-driven auto advance. The map is filled and cleared from outside through
 * setObjectForPosition and removeObjectForPosition. Auto scroll runs from startAutoScroll until
 * stopAutoScroll, and each tick reschedules itself every 5 seconds.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带切换效果的ViewPager (Accordion: 页面沿边缩放), 可自动轮播;
 * 记录每个位置的页面对象, 以便从位置找回页面视图。
 */
public class JazzyViewPager extends ViewPager {

	public enum PageTransition {
		Standard, Accordion
	}

	private static final int MSG_AUTO_SCROLL = 0;
	private static final long AUTO_SCROLL_INTERVAL = 5000;

	private final HashMap<Integer, Object> objs = new HashMap<Integer, Object>();
	private PageTransition effect = PageTransition.Standard;

	private final Handler autoScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem(getCurrentItem() + 1, true);
			}
			// Reschedules even when no move was made, so the loop runs until stopAutoScroll
			// removes the pending message. At the last page ViewPager keeps the item in range, so
			// the pages stop advancing there.
			sendEmptyMessageDelayed(MSG_AUTO_SCROLL, AUTO_SCROLL_INTERVAL);
		}
	};

	public JazzyViewPager(Context context) {
		this(context, null);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(false, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// position is the offset in page widths, where 0 is centred. A page to the left
				// pivots on its left edge, and others pivot on their right edge. For example,
				// -0.25 gives scaleX 0.75. Pages outside (-1, 1), and all pages in Standard, are
				// reset to 1 so that no leftover scale remains.
				if (effect == PageTransition.Accordion && position > -1 && position < 1) {
					page.setPivotX(position < 0 ? 0 : page.getWidth());
					page.setScaleX(1 - Math.abs(position));
				} else {
					page.setScaleX(1);
				}
			}
		});
	}

	public void setTransitionEffect(PageTransition effect) {
		this.effect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		// One object per position; putting another object replaces the earlier one.
		objs.put(Integer.valueOf(position), obj);
	}

	public void removeObjectForPosition(int position) {
		objs.remove(Integer.valueOf(position));
	}

	/**
	 * 返回该位置页面对象对应的子视图, 没有时返回null
	 */
	public View findViewFromObject(int position) {
		// Returns null when nothing is registered for the position, when there is no adapter, or
		// when no current child matches the object.
		Object o = objs.get(Integer.valueOf(position));
		PagerAdapter adapter = getAdapter();
		if (o == null || adapter == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (adapter.isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}

	public void startAutoScroll() {
		// Clears any pending tick first, so that repeated calls do not start parallel loops.
		autoScrollHandler.removeMessages(MSG_AUTO_SCROLL);
		autoScrollHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, AUTO_SCROLL_INTERVAL);
	}

	public void stopAutoScroll() {
		autoScrollHandler.removeMessages(MSG_AUTO_SCROLL);
	}
}
