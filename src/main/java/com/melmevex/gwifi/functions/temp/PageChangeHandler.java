/*
 * Recolours the three tab labels when the pager settles on a page; only onPageSelected does
 * anything.
 */
package com.melmevex.gwifi.functions.temp;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.melmevex.gwifi.R;

/**
 * Marks the tab of the page shown: 0 brief, 1 episodes, 2 recommendations.
 */
class PageChangeHandler implements ViewPager.OnPageChangeListener {
	final VideoTvActivity activity;

	PageChangeHandler(VideoTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The array order must match the page order: index 0 brief, 1 episodes, 2 recommendations.
		TextView[] tabs = { activity.briefTv, activity.tvTab, activity.recommendTv };
		for (int i = 0; i < tabs.length; i++) {
			// Selecting page 1 turns the episode tab red and the other two grey.
			tabs[i].setTextColor(activity.getResources().getColor(i == position ? R.color.red : R.color.grey_12));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
