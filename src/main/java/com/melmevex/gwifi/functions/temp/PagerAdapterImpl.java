/*
 * Builds the three detail pages on demand and gives their views to VideoTvActivity by writing its
 * fields. The activity can reach those text views and grids only after the pager has created the
 * pages. The brief texts live in brief, and showBrief fills page 0 only when both the texts and
 * the page exist.
 */
package com.melmevex.gwifi.functions.temp;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melmevex.gwifi.R;

/**
 * The detail tabs' pages: 0 the brief (director, actors, text), 1 the episode grid, 2 the recommended
 * videos.
 */
class PagerAdapterImpl extends PagerAdapter {
	final VideoTvActivity activity;
	/** The brief's texts (director, actors, text) once the product answer has come. */
	String[] brief;

	PagerAdapterImpl(VideoTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Fixed at three pages, whether or not there is any episode or recommendation data.
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page;
		switch (position) {
		case 0:
			page = activity.getLayoutInflater().inflate(R.layout.brief_include, container, false);
			page.findViewById(R.id.back_pop).setVisibility(View.GONE);
			// The director, actor and text views go into sourceTv, episodeTv and introTv, matching
			// brief's indexes 0, 1 and 2.
			activity.sourceTv = (TextView) page.findViewById(R.id.director);
			activity.episodeTv = (TextView) page.findViewById(R.id.role);
			activity.introTv = (TextView) page.findViewById(R.id.brief);
			showBrief();
			break;
		case 1:
			page = activity.getLayoutInflater().inflate(R.layout.tv_include, container, false);
			page.findViewById(R.id.back_selectpop).setVisibility(View.GONE);
			activity.episodeGrid = (GridView) page.findViewById(R.id.tv_shows_gv);
			activity.episodeGrid.setAdapter(activity.episodeAdapter);
			break;
		default:
			// Page 2 reuses the episode page's layout, but with three columns and the activity as
			// the item click handler.
			page = activity.getLayoutInflater().inflate(R.layout.tv_include, container, false);
			page.findViewById(R.id.back_selectpop).setVisibility(View.GONE);
			activity.recommendGrid = (GridView) page.findViewById(R.id.tv_shows_gv);
			activity.recommendGrid.setNumColumns(3);
			activity.recommendGrid.setAdapter(activity.recommendAdapter);
			activity.recommendGrid.setOnItemClickListener(activity);
			break;
		}
		// The page is both added to the container and returned as its key, which is why
		// isViewFromObject compares identity.
		container.addView(page);
		return page;
	}

	/** Fills page 0 with the brief once both have come, whichever first. */
	void showBrief() {
		// introTv is the last of the three views set, so a non-null introTv means all three exist.
		if (brief != null && activity.introTv != null) {
			activity.sourceTv.setText(brief[0]);
			activity.episodeTv.setText(brief[1]);
			activity.introTv.setText(brief[2]);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The activity's fields still point at the removed views until instantiateItem builds the
		// page again and replaces them.
		container.removeView((View) object);
	}
}
