/*
 * Pages a fixed list of prebuilt views, the emoji grids, in a ViewPager. Each page adds its view
 * to the container when created and removes it when destroyed, and the view itself is used as the
 * page key.
 */
package com.melmevex.edu.functionModule.main.chat.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情面板的ViewPager适配器，每一页是一个表情GridView
 */
public class FaceViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public FaceViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so destroyItem must remove it before the same page is
        // created again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
