/*
 * Forwards count, items, ids and row views to an inner BaseAdapter and passes its change events
 * on, so a list bound to the wrapper stays in step with the inner data. Methods not overridden
 * here, such as getViewTypeCount and hasStableIds, keep BaseAdapter's defaults instead of the
 * inner adapter's values.
 */
package com.melmevex.gwifi.functions.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * An adapter that shows another adapter's rows unchanged and knows the list it serves; subclasses
 * add to the rows (ListViewAnimations' BaseAdapterDecorator).
 */
public abstract class ListAdapterWrapper extends BaseAdapter {

	protected final BaseAdapter decoratedAdapter;
	/**
	 * listView is null until setListView is called, so a subclass must not assume it is set.
	 */
	protected ListView listView;

	public ListAdapterWrapper(BaseAdapter adapter) {
		this.decoratedAdapter = adapter;
		// Without this observer, a list bound to the wrapper would not refresh when the inner
		// adapter's data changes. It is registered once and never removed, so the inner adapter
		// keeps a reference to this wrapper.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return decoratedAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return decoratedAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return decoratedAdapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return decoratedAdapter.getView(position, convertView, parent);
	}
}
