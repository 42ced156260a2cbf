package com.melmevex.edu.functionModule.main.circle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Serves a fixed list of fragment pages.
 */
public class CirclePagerAdapter extends FragmentPagerAdapter {
	
	private List<Fragment> fragments;
	

	public CirclePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}
	
	@Override
	public Fragment getItem(int position) {
		// Fragments are returned straight from the list; without a list,
		// every position yields null.
		return fragments != null ? fragments.get(position) : null;
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are kept alive; nothing is destroyed here.
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}
	
	
	
}
