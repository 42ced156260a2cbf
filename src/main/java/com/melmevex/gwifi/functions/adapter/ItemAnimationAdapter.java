/*
 * Wraps another adapter and fades in each row the first time a position further down the list than
 * any before is shown.
 */
package com.melmevex.gwifi.functions.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;

/**
 * Fades each row in the first time its position is shown (ListViewAnimations' AlphaInAnimationAdapter).
 */
public class ItemAnimationAdapter extends ListAdapterWrapper {

	private static final long DURATION = 300;
	/**
	 * This starts at -1, so position 0 fades in when first shown.
	 */
	private int lastAnimatedPosition = -1;

	public ItemAnimationAdapter(BaseAdapter adapter) {
		super(adapter);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Only positions above the highest one already animated will fade. Scrolling back up shows
		// rows at once, and the counter is never reset, so a data change does not fade rows at
		// positions already seen.
		if (position > lastAnimatedPosition) {
			lastAnimatedPosition = position;
			AlphaAnimation animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(DURATION);
			view.startAnimation(animation);
		}
		return view;
	}
}
