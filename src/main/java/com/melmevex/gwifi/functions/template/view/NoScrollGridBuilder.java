/*
 * Shows the config's "elements" in a NoScrollGridView from tp_four_column_no_border, with one
 * title-and-icon cell per element built by GridAdapter. Taps go to ListItemClickListener, which
 * receives the whole array. Returns null for a null config or an empty array.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.template.click.ListItemClickListener;
import com.melmevex.gwifi.util.TextFormatUtil;
import com.melmevex.gwifi.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无边框四列
 */
public class NoScrollGridBuilder implements TemplateBuilder {

	@Override
	public View createView(Context context, ViewGroup parent, JSONObject config, FragmentManager fm)
			throws JSONException {
		if (null == config) {
			return null;
		}
		final JSONArray jArray = config.getJSONArray("elements");
		if (null == jArray || jArray.length() == 0) {
			return null;
		}
		View parentView = GBApplication.getInstance().getInflater().inflate(R.layout.tp_four_column_no_border, parent, false);
		NoScrollGridView scrollGridView = (NoScrollGridView) parentView.findViewById(R.id.no_scroll_grid);
		scrollGridView.setAdapter(new GridAdapter(context, jArray));
		scrollGridView.setOnItemClickListener(new ListItemClickListener(context, jArray));
		return parentView;
	}
	
	/**
	 * Adapter over the raw JSON array. Items are identified only by position, and getItem returns
	 * the position rather than the element.
	 */
	class GridAdapter extends BaseAdapter {
		private JSONArray array;
		private Context context;

		public GridAdapter(Context context, JSONArray jArray) {
			this.array = jArray;
			this.context = context;
		}

		@Override
		public int getCount() {
			return (null == array) ? 0 : array.length();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == array) {
				return null;
			}
			try {
				// The modulo keeps the index inside the array. Since getCount equals the array
				// length, it normally leaves the position unchanged.
				JSONObject json = array.getJSONObject(position % array.length());
				// optString returns "" for a missing key, so a missing title gives an empty label
				// and a missing icon gives the placeholder instead of an exception.
				final String title = json.optString("title");
				String photoUrl = json.optString("icon_url");
				View view;
				ViewHolder holder;
				// Reuses convertView and its ViewHolder when the grid recycles a cell. A new cell
				// gets a fresh holder stored as its tag.
				if (convertView == null) {
					view = LayoutInflater.from(context).inflate(R.layout.tp_image_with_title_item, parent, false);
					holder = new ViewHolder();
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}
				// The views are looked up again on every call, so the holder always points at the
				// current cell's views.
				holder.icon = (ImageView) view.findViewById(R.id.img);
				holder.title = (TextView) view.findViewById(R.id.title);
				if (!TextFormatUtil.isNullOrEmpty(photoUrl)) {
					ImageLoader.getInstance().displayImage(photoUrl, holder.icon, GBApplication.getInstance().imageOptions);
				} else {
					// An empty icon URL shows the bundled loading_small drawable instead of
					// loading an image.
					holder.icon.setImageResource(R.drawable.loading_small);
				}
				holder.title.setText(title);
				return view;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	/**
	 * Holds the title and icon views of one grid cell, stored as the cell's tag.
	 */
	static class ViewHolder {
		TextView title;
		ImageView icon;
	}
}
