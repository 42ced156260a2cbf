/*
 * ListView with a pull-down refresh header and a pull-up load-more footer, both hidden by negative
 * margins equal to their heights. onTouchEvent turns finger movement into margin changes. On
 * release it either starts refresh or load-more, when the margin is past zero, or snaps the header
 * or footer back. Callers receive onRefresh and onLoadMore through XListViewListener and end them
 * with stopRefresh, stopLoadMore or stopLoading. The refreshing and loadingMore flags block a
 * second start until then.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部以负的上边距藏起, 拖动时露出; 松开时超过头部高度则刷新, 否则收回。尾部同理。
 */
public class XListView extends ListView {

	/** 拖动距离与边距变化之比 */
	private static final float OFFSET_RADIO = 1.8f;

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private XListViewHeader header;
	private XListViewFooter footer;
	private XListViewListener listener;
	/**
	 * -1 means no gesture is in progress; the first event of a gesture sets it even if ACTION_DOWN
	 * was missed.
	 */
	private float lastY = -1;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	private boolean footerAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = new XListViewHeader(context);
		// Added before any adapter is set, which older ListView versions require for header views.
		addHeaderView(header);
		footer = new XListViewFooter(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部最后加入, 保证在列表末尾
		if (!footerAdded) {
			// The flag keeps the footer from being added again when the adapter is replaced.
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setListener(XListViewListener listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public boolean isLoadingMore() {
		return loadingMore;
	}

	/**
	 * 显示刷新中的头部并回调onRefresh
	 */
	public void startRefresh() {
		refreshing = true;
		// A margin of 0 shows the whole header, and setSelection(0) scrolls the list to the top so
		// that it is visible.
		header.setTopMargin(0);
		header.setState(XListViewHeader.STATE_LOADING);
		setSelection(0);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			header.setState(XListViewHeader.STATE_PULL);
			// Back to minus its height, fully hidden.
			header.setTopMargin(-header.getHeaderHeight());
		}
	}

	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footer.setState(XListViewFooter.STATE_PULL);
			footer.setBottomMargin(-footer.getFooterHeight());
		}
	}

	/**
	 * 结束刷新与加载更多
	 */
	public void stopLoading() {
		stopRefresh();
		stopLoadMore();
	}

	/**
	 * 刷新失败: 头部停在可见处显示失败, 下次拖动时恢复
	 */
	public void showRefreshFailed() {
		// Clearing the flag lets the next drag and release handle the header again.
		refreshing = false;
		header.setState(XListViewHeader.STATE_FAIL);
	}

	/**
	 * 加载更多失败: 尾部显示失败
	 */
	public void showLoadMoreFailed() {
		loadingMore = false;
		footer.setState(XListViewFooter.STATE_FAIL);
	}

	private void startLoadMore() {
		loadingMore = true;
		footer.setBottomMargin(0);
		footer.setState(XListViewFooter.STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header path runs only at the top of the list, and only when the header is partly
			// open or the finger moves down, so pushing up can close an open header.
			if (!refreshing && getFirstVisiblePosition() == 0
					&& (header.getTopMargin() > -header.getHeaderHeight() || deltaY > 0)) {
				// For example, a 36 px move down adds 36 / 1.8 = 20, so a header hidden at -60
				// becomes -40. Once the margin is above 0, the state becomes RELEASE.
				int margin = header.getTopMargin() + (int) (deltaY / OFFSET_RADIO);
				// Clamped at fully hidden, while the state still uses the unclamped margin.
				header.setTopMargin(Math.max(margin, -header.getHeaderHeight()));
				header.setState(margin > 0 ? XListViewHeader.STATE_RELEASE : XListViewHeader.STATE_PULL);
			} else if (!loadingMore && getLastVisiblePosition() == getCount() - 1
					&& (footer.getBottomMargin() > -footer.getFooterHeight() || deltaY < 0)) {
				// Mirror of the header logic at the end of the list: moving up (negative delta)
				// raises the bottom margin.
				int margin = footer.getBottomMargin() - (int) (deltaY / OFFSET_RADIO);
				footer.setBottomMargin(Math.max(margin, -footer.getFooterHeight()));
				footer.setState(margin > 0 ? XListViewFooter.STATE_RELEASE : XListViewFooter.STATE_PULL);
			}
			break;
		default:
			// Any action other than down or move, such as up or cancel, ends the gesture.
			lastY = -1;
			if (!refreshing && header.getTopMargin() > -header.getHeaderHeight()) {
				// Past zero starts a refresh; a partial pull collapses back to hidden.
				if (header.getTopMargin() > 0) {
					startRefresh();
				} else {
					header.setState(XListViewHeader.STATE_PULL);
					header.setTopMargin(-header.getHeaderHeight());
				}
			}
			if (!loadingMore && footer.getBottomMargin() > -footer.getFooterHeight()) {
				if (footer.getBottomMargin() > 0) {
					startLoadMore();
				} else {
					footer.setState(XListViewFooter.STATE_PULL);
					footer.setBottomMargin(-footer.getFooterHeight());
				}
			}
			break;
		}
		// Always passes the event on, so normal list scrolling and clicks continue alongside the
		// pull.
		return super.onTouchEvent(ev);
	}
}
