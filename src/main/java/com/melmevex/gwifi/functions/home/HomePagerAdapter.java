/*
 * Pages the HomePostFragment banners, reusing one view per banner for every position that maps to
 * it.
 */
package com.melmevex.gwifi.functions.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页banner的页面: 多于一张时页数无限, 位置取余得到banner; 每页以位置为tag, 点击交给fragment.clickListener
 */
class HomePagerAdapter extends PagerAdapter {
    final HomePostFragment fragment;

    HomePagerAdapter(HomePostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        if (fragment.bannerViews == null || fragment.bannerViews.isEmpty()) {
            return 0;
        }
        // A single banner does not loop; two or more give Integer.MAX_VALUE pages, so swiping
        // never reaches an end.
        return fragment.bannerViews.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 banners, positions 4 and 7 both use banner 1. The view is detached from any old
        // parent first, because a view can have only one parent.
        View view = fragment.bannerViews.get(position % fragment.bannerViews.size());
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setTag(position);
        view.setOnClickListener(fragment.clickListener);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // 同一视图可能已为别的位置重新加入
        if (Integer.valueOf(position).equals(view.getTag())) {
            container.removeView(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page rebuild on notifyDataSetChanged, so new banner views
        // appear.
        return POSITION_NONE;
    }
}
