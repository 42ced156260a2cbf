/*
 * Horizontal strip of text tabs that follows a ViewPager. setViewPager registers a page listener
 * and builds one TextView per adapter page. Clicking a tab moves the pager, and each page change
 * selects the matching tab and scrolls it toward the middle. Tabs are built only when setViewPager
 * runs, so the adapter must already be set then, and later adapter changes are not shown until it
 * is called again.
 */
package com.melmevex.gwifi.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.util.ScreenUtil;

/**
 * ViewPager的标签指示器: 每页一个标签(取自适配器的页标题), 点击切页, 当前页的标签选中
 */
public class TabPageIndicator extends HorizontalScrollView {

	private final LinearLayout tabLayout;
	private ViewPager viewPager;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Each call adds one more page listener, and the listeners added by earlier calls stay
	 * registered.
	 */
	public void setViewPager(ViewPager view) {
		viewPager = view;
		view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentItem(position);
			}
		});
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// With no adapter the count is zero, so the loop never runs and the null adapter is never
		// dereferenced.
		int count = adapter == null ? 0 : adapter.getCount();
		int padding = ScreenUtil.dpToPx(getContext(), 12);
		for (int i = 0; i < count; i++) {
			// Final copy of the loop index for the click listener, because the anonymous class
			// cannot capture the changing i.
			final int index = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			// A null page title becomes empty text.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			// The tab colours come from a colour state list, so the selected flag set in
			// setCurrentItem changes the text colour.
			tab.setTextColor(getResources().getColorStateList(R.color.tab_indicator_text));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Marks the pager's current page right after the rebuild, because no page-change event
		// fires for it.
		setCurrentItem(viewPager.getCurrentItem());
	}

	private void setCurrentItem(int item) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			tab.setSelected(i == item);
			if (i == item) {
				// Centres the selected tab. For example, a tab at left 300 and width 100 in a
				// strip 400 wide scrolls to 300 - (400 - 100) / 2 = 150.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}
}
