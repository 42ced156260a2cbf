/*
 * Feeds a fixed list of fragments to a view pager: each position returns the fragment at the same
 * index, and the page count is the list's size.
 */
package com.melmevex.gwifi.functions.loading.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 搜索详情各页
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public SearchPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is held by reference, so changes the caller makes to it show up in getCount and
		// getItem.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
