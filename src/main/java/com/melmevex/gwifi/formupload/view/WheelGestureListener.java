/*
 * Turns touch gestures into WheelView scrolling. A touch down stops a running scroll, a drag moves
 * the wheel directly, and a fling hands a velocity to the wheel's scroller and starts the message
 * loop that animates it.
 */
package com.melmevex.gwifi.formupload.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
	final  WheelView wheelView;

	WheelGestureListener(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Forces the scroller to finish and calls clearMessages, consuming the touch only when a
		// scroll was in progress.
		if (wheelView.isScrollingPerformed) {
			wheelView.scroller.forceFinished(true);
			wheelView.clearMessages();
			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		wheelView.startScrolling();
		wheelView.doScroll((int) -distanceY);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Absolute position in pixels: with 40-pixel items, item 3 and offset -5 give 115.
		wheelView.lastScrollY = wheelView.currentItem * wheelView.getItemHeight()
				+ wheelView.scrollingOffset;

		// A non-cyclic wheel of 10 items of 40 pixels clamps the fling to 0..400; a cyclic wheel
		// clamps it to plus or minus Integer.MAX_VALUE.
		int maxY = (wheelView.isCyclic ? Integer.MAX_VALUE : (wheelView.adapter
				.getItemsCount() * wheelView.getItemHeight()));
		int minY = wheelView.isCyclic ? -maxY : 0;
		wheelView.scroller.fling(0, wheelView.lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY,
				maxY);
		// Code 0 marks a fling; WheelScrollHandler ends a run with that code by calling justify.
		wheelView.setNextMessage(0);
		return true;
	}
}
