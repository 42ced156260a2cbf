/*
 * A custom-drawn vertical picker. currentItem is drawn in the center and scrollingOffset shifts
 * every row by a number of pixels. Drags and flings arrive through WheelGestureListener and
 * WheelScrollHandler, which call doScroll with pixel deltas, and doScroll turns whole rows into
 * changes of currentItem. When movement ends, justify runs the Scroller over the remaining
 * part-row, queuing MESSAGE_JUSTIFY on animationHandler. finishScrolling then sets the offset to
 * zero. isScrollingPerformed marks one scrolling session, so listeners hear start and finish once
 * each.
 */
package com.melmevex.gwifi.formupload.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器: 竖直滚动的选项列表, 中间一项为当前项。
 * 触摸拖动与惯性滑动由WheelGestureListener和WheelScrollHandler驱动, 停下后对齐到整项。
 */
public class WheelView extends View {

	/** 可见项数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 滚动时间 */
	private static final int SCROLLING_DURATION = 400;
	/** 对齐时的最小移动 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	/** 消息: 滚动 */
	private static final int MESSAGE_SCROLL = 0;
	/** 消息: 对齐 */
	private static final int MESSAGE_JUSTIFY = 1;

	/**
	 * These fields are package-private so WheelGestureListener and WheelScrollHandler, in the same
	 * package, can read and change the scroll state directly.
	 */
	WheelAdapter adapter = null;
	int currentItem = 0;
	boolean isCyclic = false;
	boolean isScrollingPerformed;
	/**
	 * This is the pixel shift of all rows from rest. A positive value moves rows down, because
	 * onDraw adds it to each row's y.
	 */
	int scrollingOffset;
	Scroller scroller;
	/**
	 * justify sets this to 0 because each new Scroller run starts again from y 0.
	 */
	int lastScrollY;
	final WheelScrollHandler animationHandler = new WheelScrollHandler(this);

	private int itemHeight = 0;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private GestureDetector gestureDetector;
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		itemPaint.setTextSize(16 * density);
		itemPaint.setColor(0xFF888888);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(18 * density);
		currentPaint.setColor(0xFF222222);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFCCCCCC);
		// Sizes scale with screen density. With density 2, rows are 80 px tall and text is 32 px,
		// or 36 px for the center row.
		itemHeight = (int) (40 * density);
		gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
		// Long press is off, so holding the finger still before dragging does not stop the
		// detector from reporting the later scroll.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	int getItemHeight() {
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The default height is five rows, for example 80 * 5 = 400 px. An EXACTLY height spec
		// overrides it, and the width is always taken from the spec.
		int height = itemHeight * VISIBLE_ITEMS;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		float x = getWidth() / 2f;
		// The two lines, one row apart around the center, mark the selection band. They are drawn
		// even when there is no adapter.
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// half is 3, so seven rows are drawn, one beyond each visible edge. This way a row sliding
		// in during a scroll is already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getTextItem(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset
					- (itemPaint.descent() + itemPaint.ascent()) / 2;
			canvas.drawText(text, x, y, i == 0 ? currentPaint : itemPaint);
		}
	}

	private String getTextItem(int index) {
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			// This wraps in both directions. With 5 items, index -1 gives (-1 % 5 + 5) % 5 = 4,
			// and index 7 gives 2.
			index = (index % count + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// justify runs on ACTION_UP only when the detector did not consume the event. When it did,
		// the Scroller started by the gesture carries on instead.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/**
	 * 按位移滚动: 位移超过整项时换当前项, 余数留作偏移
	 */
	void doScroll(int delta) {
		// Example with rows 80 px tall and currentItem 5: a delta of 170 gives offset 170, count 2
		// and pos 3. The offset becomes 170 - 160 = 10, so the wheel moves two rows and shows 10
		// px of the third.
		scrollingOffset += delta;
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = adapter.getItemsCount();
		if (isCyclic && itemsCount > 0) {
			while (pos < 0) {
				pos += itemsCount;
			}
			pos %= itemsCount;
		} else if (isScrollingPerformed) {
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= itemsCount) {
				count = currentItem - itemsCount + 1;
				pos = itemsCount - 1;
			}
		} else {
			pos = Math.max(pos, 0);
			pos = Math.min(pos, itemsCount - 1);
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			currentItem = pos;
		}
		scrollingOffset = offset - count * itemHeight;
		// This stops a large positive offset from growing without bound. With height 400, an
		// offset of 900 becomes 900 % 400 + 400 = 500.
		if (scrollingOffset > getHeight()) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
		invalidate();
	}

	void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	/**
	 * Pending scroll and justify messages are cleared first, so only one animation step is ever
	 * queued.
	 */
	void setNextMessage(int message) {
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	/**
	 * 对齐到最近的整项
	 */
	void justify() {
		if (adapter == null) {
			return;
		}
		lastScrollY = 0;
		int offset = scrollingOffset;
		// If the remainder is more than half a row, the snap goes on to the next row instead of
		// back. This needs the wheel to be cyclic or needToIncrease to hold.
		boolean needToIncrease = offset > 0 ? currentItem < adapter.getItemsCount() : currentItem > 0;
		// Example with rows 80 px tall: an offset of 50 is over 40, so the run becomes 50 - 81 =
		// -31 px. An offset of 30 stays at 30.
		if ((isCyclic || needToIncrease) && Math.abs((float) offset) > (float) itemHeight / 2) {
			if (offset < 0) {
				offset += itemHeight + MIN_DELTA_FOR_SCROLLING;
			} else {
				offset -= itemHeight + MIN_DELTA_FOR_SCROLLING;
			}
		}
		// A remainder of 1 px or less is not animated. finishScrolling just clears it.
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			finishScrolling();
		}
	}

	void startScrolling() {
		// Listeners hear onScrollingStarted only once per session. The flag also puts doScroll
		// into its overshoot mode.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Listeners are told only if a session was started, but the offset is reset to 0 in every case
	 * so the rows rest exactly on the center.
	 */
	void finishScrolling() {
		if (isScrollingPerformed) {
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			isScrollingPerformed = false;
		}
		scrollingOffset = 0;
		invalidate();
	}
}
