/*
 * Colors the detail tabs when the pager selects a page: the tab whose index equals the position
 * turns blue_7, and the others turn black.
 */
package com.melmevex.gwifi.functions.temp;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.melmevex.gwifi.R;

/**
 * Marks the tab of the detail page shown: brief, episodes or recommended.
 */
class DetailPageChangeListener implements ViewPager.OnPageChangeListener {
	final VideoNewTvActivity activity;

	DetailPageChangeListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The array order must match the pager's page order of brief, episodes and recommended;
		// for example, position 1 colors tvTextView.
		TextView[] tabs = { activity.briefTextView, activity.tvTextView, activity.recommendTextView };
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(activity.getResources().getColor(i == position ? R.color.blue_7 : R.color.black));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
