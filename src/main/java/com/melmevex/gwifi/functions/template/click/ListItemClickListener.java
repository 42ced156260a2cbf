/*
 * A concrete list listener that holds the context and JSON array the inherited onItemClick reads
 * on each tap. setContext swaps the context for later taps, while the array stays fixed after
 * construction.
 */
package com.melmevex.gwifi.functions.template.click;

import android.content.Context;

import org.json.JSONArray;

/**
 * 列表样式点击事件
 *
 */
public class ListItemClickListener extends AbstractListItemClickListener{
	private Context context;
	private JSONArray items;
	
	public ListItemClickListener(Context context, JSONArray items) {
		this.context = context;
		this.items = items;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public JSONArray getItems() {
		return items;
	}
	
	@Override
	public Context getContext() {
		return context;
	}
}
