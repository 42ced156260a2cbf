/*
 * Builds the three detail pages on demand from the activity's state. Position 0 is a TextView
 * holding brief. Position 1 is a five-column grid of EpisodeButtonAdapter. Position 2 is a
 * three-column grid of RecommendAdapter with RecommendItemClickListener. Each page view is its own
 * key object, added to the container here and removed in destroyItem.
 */
package com.melmevex.gwifi.functions.temp;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

/**
 * The detail tabs' pages: 0 the brief, 1 the episodes, 2 the recommended videos.
 */
class DetailPagerAdapter extends PagerAdapter {
	final VideoNewTvActivity activity;

	DetailPagerAdapter(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page;
		if (position == 0) {
			TextView briefText = new TextView(activity);
			// brief is read when the page is created, so a later change to it appears only after
			// the pager recreates this page.
			briefText.setText(activity.brief);
			page = briefText;
		} else {
			GridView grid = new GridView(activity);
			if (position == 1) {
				grid.setNumColumns(5);
				grid.setAdapter(activity.new EpisodeButtonAdapter());
			} else {
				grid.setNumColumns(3);
				grid.setAdapter(activity.new RecommendAdapter());
				grid.setOnItemClickListener(new RecommendItemClickListener(activity));
			}
			page = grid;
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
