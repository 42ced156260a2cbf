/*
 * Lays out tab views in one horizontal row of equal width and reports selection changes to one
 * listener as an unselect of the old index followed by a select of the new one. Each tab's tag
 * holds its index, taken from tabCount, so indices match child positions only while tabs are added
 * through addTab and cleared through removeAllViews.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabContainer extends LinearLayout {
	private int tabCount = 0;
	private int selectedIndex = 0;
	private OnTabChangeListener listener;

	public TabContainer(Context context) {
		this(context, null);
	}

	public TabContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOrientation();
	}

	private void initOrientation() {
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void addTab(View tabView) {
		// Width 0 with weight 1 gives every tab an equal share of the row.
		LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;
		tabView.setTag(tabCount);
		tabView.setLayoutParams(layoutParams);
		addView(tabView);
		// Only the first tab gets an automatic select callback, and only if the listener was set
		// before it was added.
		if (tabCount == 0 && listener != null) {
			listener.onTabSelected(0, tabView);
		}
		tabView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the already selected tab sends no callbacks; selectedIndex is updated
				// even when no listener is set.
				if (listener != null && selectedIndex!=(Integer) v.getTag()) {
					listener.onTabUnselected(selectedIndex, getChildAt(selectedIndex));
					listener.onTabSelected((Integer) v.getTag(), v);
				}
				selectedIndex=(Integer) v.getTag();
			}
		});
		tabCount++;
	}
	public void setOnTabChangeListener(OnTabChangeListener listener){
		this.listener=listener;
	}
	public void removeAllViews() {
	    super.removeAllViews();
	    tabCount = 0;
	    selectedIndex = 0;
	  }

	
	/**
	 * Unlike a click, this notifies the listener even when position equals the current index.
	 */
	public void selectTab(int position)
	  {
	    if (this.listener != null)
	    {
	      this.listener.onTabUnselected(this.selectedIndex, getChildAt(this.selectedIndex));
	      this.listener.onTabSelected(position, getChildAt(position));
	    }
	    this.selectedIndex = position;
	  }

	public static abstract interface OnTabChangeListener {
		public abstract void onTabSelected(int position, View view);

		public abstract void onTabUnselected(int position, View view);
	}
}
