/*
 * Holds one JSON item and a context and returns them through the getItemJson and getContext
 * overrides. setItem and setContext replace them, and unlike SingleItemClickListener it defines no
 * click handling of its own.
 */
package com.melmevex.gwifi.functions.template.click;

import android.content.Context;

import org.json.JSONObject;

/**
 * 单个样式点击事件
 *
 */
public class SingleItemSource extends AbstractSourceClickListener{
	private Context context;
	private JSONObject item;
	
	
	public SingleItemSource(Context context, JSONObject item) {
		this.context = context;
		this.item = item;
	}
	
	public void setItem(JSONObject item) {
		this.item = item;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public JSONObject getItemJson() {
		return item;
	}
	
	@Override
	public Context getContext() {
		return context;
	}
}
