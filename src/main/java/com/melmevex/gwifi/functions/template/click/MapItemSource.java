/*
 * Holds a context, a parameter map and a tab index given at construction and returns them
 * unchanged through the AbstractLocalImageClickListener overrides; none can be changed afterwards.
 */
package com.melmevex.gwifi.functions.template.click;

import android.content.Context;

import java.util.HashMap;

public class MapItemSource extends AbstractLocalImageClickListener{
	private int index;
	private Context context;
	private HashMap params;
	
	
	public MapItemSource(Context context, HashMap params, int i) {
		this.context = context;
		this.params = params;
		this.index = i;
	}
	
	@Override
	public HashMap getParams() {
		return params;
	}
	
	@Override
	public Context getContext() {
		return context;
	}
	
	@Override
	public int getTabIndex() {
		return index;
	}
}
