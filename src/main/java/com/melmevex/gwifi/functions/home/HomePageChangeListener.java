/*
 * Keeps the banner title and the dot row in step with the endless pager by reducing the position
 * modulo their counts.
 */
package com.melmevex.gwifi.functions.home;

import android.support.v4.view.ViewPager;

/**
 * banner翻页: 更新标题和圆点, 记下当前位置作为自动轮播的起点
 */
class HomePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final HomePostFragment fragment;

    HomePageChangeListener(HomePostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.basePage = position;
        if (fragment.bannerTitles != null && fragment.bannerTitles.size() > 0) {
            // With 3 titles, position 7 shows title 1.
            fragment.bannerTitle.setText(fragment.bannerTitles.get(position % fragment.bannerTitles.size()));
        }
        int dots = fragment.dotLayout.getChildCount();
        // With no dots the loop does not run, so the modulo never divides by zero.
        for (int i = 0; i < dots; i++) {
            fragment.dotLayout.getChildAt(i).setSelected(i == position % dots);
        }
    }
}
