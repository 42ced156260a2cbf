/*
 * Reports this scroll view's vertical offset to a single listener on each touch event and, after
 * the finger lifts, while the view keeps moving on its own. onTouchEvent reports the offset and
 * records it in lastScrollY; on ACTION_UP it posts a message that scrollHandler keeps reposting
 * until two polls in a row read the same offset.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	private OnScrollListener scrollListener;
	/**
	 * Offset from the last report; the handler compares each new reading against it to decide
	 * whether to poll again.
	 */
	private int lastScrollY;
	
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int currentY = ObservableScrollView.this.getScrollY();
			if (scrollListener != null) {
				scrollListener.onScroll(currentY);
			}
			
			/** 根据下次Y值与本次Y值相同来推断是否滚动停止 */
			if (lastScrollY != currentY) {
				lastScrollY = currentY;
				// Polls every 20 ms while the position changes. The settled position is reported by
				// the last two polls.
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
			}
		}
	};
	
	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 为控件设置滚动监听器 */
	public void setScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollListener != null) {
			// Updating lastScrollY here keeps it in step with what was reported, so a poll that
			// finds no movement stops at once.
			scrollListener.onScroll(lastScrollY = this.getScrollY());
		}
		
		/** 抬起手指的时候根据当前视图位置刷新 */
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
		}
		return super.onTouchEvent(ev);
	}

}
