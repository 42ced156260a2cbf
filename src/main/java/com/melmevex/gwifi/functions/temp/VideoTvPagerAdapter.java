/*
 * Supplies the detail pager's pages: a brief page, then an episode grid when the activity has TV
 * shows, then a recommendation grid. Building a page stores its widgets in the activity's fields
 * and binds the activity's adapters and click listener. The activity reaches those widgets through
 * the fields once the page has been built.
 */
package com.melmevex.gwifi.functions.temp;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.widget.OutlineContainer;

// 简介、剧集、推荐页面
class VideoTvPagerAdapter extends PagerAdapter {
	
	final VideoTvActivity activity;
	
	VideoTvPagerAdapter(VideoTvActivity activity) {
		this.activity= activity;
	}

	@Override
 	public int getCount() {
		// There are two pages (brief and recommendations) without TV shows, and three with them.
		return activity.hasTvShows ? 3 : 2;
	}

	@Override
	public boolean isViewFromObject(View v, Object object) {
		// A OutlineContainer page is matched by its first child, and any other page by identity.
		if (v instanceof OutlineContainer) {
			return ((OutlineContainer) v).getChildAt(0) == object;
		} else {
			return v == object;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v= null;
		switch (position) {
		case 0:
			v= activity.getLayoutInflater().inflate(R.layout.brief_include, container, false);
			activity.director= (TextView) v.findViewById(R.id.director);
			activity.role= (TextView) v.findViewById(R.id.role);
			activity.brief= (TextView) v.findViewById(R.id.brief);
			break;
		// Position 1 holds the episode grid only when there are TV shows; otherwise it holds the
		// recommendation page, so positions stay within getCount.
		case 1:
			if (activity.hasTvShows) {
				v= activity.getLayoutInflater().inflate(R.layout.tv_include, container, false);
				activity.tvShowsGrid= (GridView) v.findViewById(R.id.tv_shows_gv);
				activity.tvShowsGrid.setAdapter(activity.tvShowsAdapter);
			} else {
				v= activity.getLayoutInflater().inflate(R.layout.recommend_include_second, container, false);
				activity.recommendGrid= (GridView) v.findViewById(R.id.recommend_gv);
				activity.recommendGrid.setAdapter(activity.recommendAdapter);
				activity.recommendGrid.setOnItemClickListener(activity);
			}
			break;
		case 2:
			v= activity.getLayoutInflater().inflate(R.layout.recommend_include_second, container, false);
			activity.recommendGrid= (GridView) v.findViewById(R.id.recommend_gv);
			activity.recommendGrid.setAdapter(activity.recommendAdapter);
			activity.recommendGrid.setOnItemClickListener(activity);
			break;
		}
		// Pages fill the container, and the added view itself is returned as the key that
		// isViewFromObject compares against.
		container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v= (View) object;
		// A page wrapped in an OutlineContainer is removed through its wrapper, because the
		// wrapper is the container's direct child.
		container.removeView(v.getParent() instanceof OutlineContainer ? (View) v.getParent() : v);
	}
	
}
