package com.melmevex.edu.functionModule.main.circle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CirclePagerAdapter2 extends FragmentPagerAdapter {
	
	private List<Fragment> fragments;
	private int minFragmentCount = 2;

	public CirclePagerAdapter2(FragmentManager fm, List<Fragment> fragments, int minFragmentCount) {
		super(fm);
		this.fragments = fragments;
		this.minFragmentCount = minFragmentCount;
	}

	@Override
	public Fragment getItem(int position) {
		// With fewer fragments than minFragmentCount, every position returns null, and getCount
		// reports no pages to match.
		return fragments != null && fragments.size() >= minFragmentCount ? fragments.get(position) : null;
	}

	@Override
	public int getCount() {
		// A null list, or one smaller than minFragmentCount, means no pages.
		return fragments == null || fragments.size() < minFragmentCount ? 0 : fragments.size();
	}

}
