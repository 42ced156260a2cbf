/**
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh, not on Maven Central),
 * built on Android's own widgets: a vertical LinearLayout holding a header, the refreshable view and a
 * footer. Pulling past the header's (footer's) height at the start (end) of the refreshable view and
 * releasing calls the listener; onRefreshComplete hides the header/footer again. Children given in XML
 * go into the refreshable view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * This stub's Mode has only PULL_FROM_START and BOTH, unlike the library, whose Mode also
	 * offers DISABLED, PULL_FROM_END and MANUAL_REFRESH_ONLY.
	 */
	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private float initialY;
	private float lastY;
	private boolean beingDragged = false;
	/** 0: none, 1: pulling from start, 2: pulling from end */
	private int pulling = 0;
	private boolean refreshing = false;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new LoadingLayout(context, "下拉刷新", "正在刷新...", "松开刷新");
		footer = new LoadingLayout(context, "上拉加载", "正在加载...", "松开加载");
		refreshableView = createRefreshableView(context, attrs);
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public abstract Orientation getPullToRefreshScrollDirection();

	protected abstract boolean isReadyForPullEnd();

	protected abstract boolean isReadyForPullStart();

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		if (includeStart && !includeEnd) {
			return header;
		}
		if (includeEnd && !includeStart) {
			return footer;
		}
		final ILoadingLayout start = header;
		final ILoadingLayout end = footer;
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				start.setPullLabel(label);
				end.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				start.setRefreshingLabel(label);
				end.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				start.setReleaseLabel(label);
				end.setReleaseLabel(label);
			}
		};
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Header and footer are hidden at once with no scroll back in this stub, unlike the library,
	 * which smoothly scrolls the view back to its rest position when a refresh completes.
	 */
	public final void onRefreshComplete() {
		refreshing = false;
		pulling = 0;
		header.reset();
		footer.reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float diff = event.getY() - lastY;
			if (Math.abs(diff) > 8) {
				if (diff > 0 && isReadyForPullStart()) {
					pulling = 1;
					beingDragged = true;
				} else if (diff < 0 && mode == Mode.BOTH && isReadyForPullEnd()) {
					pulling = 2;
					beingDragged = true;
				}
				lastY = event.getY();
			}
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = event.getY();
			return isReadyForPullStart() || (mode == Mode.BOTH && isReadyForPullEnd());
		case MotionEvent.ACTION_MOVE:
			if (pulling == 0) {
				float diff = event.getY() - initialY;
				if (diff > 0 && isReadyForPullStart()) {
					pulling = 1;
				} else if (diff < 0 && mode == Mode.BOTH && isReadyForPullEnd()) {
					pulling = 2;
				}
			}
			lastY = event.getY();
			int distance = (int) (Math.abs(lastY - initialY) / FRICTION);
			if (pulling == 1) {
				header.pull(distance);
			} else if (pulling == 2) {
				footer.pull(distance);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			if (pulling == 1 && header.isReleaseState()) {
				startRefresh(header, true);
			} else if (pulling == 2 && footer.isReleaseState()) {
				startRefresh(footer, false);
			} else {
				onRefreshComplete();
			}
			return true;
		}
		return false;
	}

	private void startRefresh(LoadingLayout layout, boolean fromStart) {
		refreshing = true;
		layout.refreshing();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * Header or footer: a spinner and a label whose height follows the pull.
	 */
	static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		private final TextView label;
		private final ProgressBar progress;
		private final int fullHeight;
		private CharSequence pullLabel;
		private CharSequence refreshingLabel;
		private CharSequence releaseLabel;
		private boolean releaseState = false;

		LoadingLayout(Context context, CharSequence pull, CharSequence refreshing, CharSequence release) {
			super(context);
			setGravity(Gravity.CENTER);
			pullLabel = pull;
			refreshingLabel = refreshing;
			releaseLabel = release;
			fullHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
			progress = new ProgressBar(context);
			int size = fullHeight / 2;
			addView(progress, new LayoutParams(size, size));
			label = new TextView(context);
			addView(label);
			reset();
		}

		void pull(int distance) {
			setVisibility(VISIBLE);
			progress.setVisibility(GONE);
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = Math.min(distance, fullHeight * 2);
			setLayoutParams(lp);
			releaseState = distance >= fullHeight;
			label.setText(releaseState ? releaseLabel : pullLabel);
		}

		boolean isReleaseState() {
			return releaseState;
		}

		void refreshing() {
			setVisibility(VISIBLE);
			ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = fullHeight;
			setLayoutParams(lp);
			progress.setVisibility(VISIBLE);
			label.setText(refreshingLabel);
		}

		void reset() {
			releaseState = false;
			label.setText(pullLabel);
			setVisibility(GONE);
		}

		public void setPullLabel(CharSequence pullLabel) {
			this.pullLabel = pullLabel;
			if (!releaseState) {
				label.setText(pullLabel);
			}
		}

		public void setRefreshingLabel(CharSequence refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
		}

		public void setReleaseLabel(CharSequence releaseLabel) {
			this.releaseLabel = releaseLabel;
		}
	}
}
