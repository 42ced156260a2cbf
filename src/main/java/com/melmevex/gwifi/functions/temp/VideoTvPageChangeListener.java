/*
 * Keeps the detail screen's tab labels in step with the ViewPager: the selected page's tab turns
 * red and the others grey.
 */
package com.melmevex.gwifi.functions.temp;

import android.support.v4.view.ViewPager;

import com.melmevex.gwifi.R;

class VideoTvPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final VideoTvActivity activity;
	
	private int currentPage;
	
	VideoTvPageChangeListener(VideoTvActivity activity) {
		this.activity= activity;
		currentPage= 0;
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int page) {
		// 更新标签颜色
		activity.briefTab.setTextColor(activity.getResources().getColor(R.color.grey_3));
		activity.secondTab.setTextColor(activity.getResources().getColor(R.color.grey_3));
		activity.thirdTab.setTextColor(activity.getResources().getColor(R.color.grey_3));
		// Every tab is reset to grey first, so only the selected one ends up red.
		switch (page) {
		case 0:
			activity.briefTab.setTextColor(activity.getResources().getColor(R.color.red));
			break;
		// Without TV shows the pager has only two pages. Page 1 is then the recommendation page
		// and lights the third tab, matching VideoTvPagerAdapter.
		case 1:
			if (activity.hasTvShows) {
				activity.secondTab.setTextColor(activity.getResources().getColor(R.color.red));
			} else {
				activity.thirdTab.setTextColor(activity.getResources().getColor(R.color.red));
			}
			break;
		case 2:
			activity.thirdTab.setTextColor(activity.getResources().getColor(R.color.red));
			break;
		}
	}
    
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
