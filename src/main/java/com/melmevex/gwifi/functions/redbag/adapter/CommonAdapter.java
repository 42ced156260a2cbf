/*
 * Binds a list of items to rows built from one layout resource and passes each row's holder, item
 * and position to a caller-supplied ItemRenderer. getView inflates a row and a ViewHolder, tags
 * the row with the holder, and leaves all field filling to the renderer. ViewHolder remembers view
 * lookups by id and offers chained setters. Images load through Universal Image Loader, with a
 * placeholder when the URI is empty or the load fails.
 */
package com.melmevex.gwifi.functions.redbag.adapter;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter<T> extends BaseAdapter {

	private int layoutId;
	/**
	 * May be null or replaced; getCount reports 0 for null, but getItem and getView index it
	 * directly.
	 */
	public List<T> items = new ArrayList<T>();
	private ItemRenderer renderer;

	public CommonAdapter(List<T> items, int layoutId, ItemRenderer renderer) {
		this.items = items;
		this.layoutId = layoutId;
		this.renderer = renderer;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		/**
		 * Caches findViewById results by view id, so repeated setter calls on one row search the
		 * hierarchy once per id.
		 */
		SparseArray<View> views = new SparseArray<View>();
		private View itemView;
		/**
		 * Static, so each holder constructor rebuilds it and all holders share whichever instance
		 * was built last; images use disk caching only and RGB_565 bitmaps.
		 */
		public static DisplayImageOptions options;

		public ViewHolder(View itemView) {
			super();
			this.itemView = itemView;
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.user)
					.showImageOnFail(R.drawable.user)
					.cacheInMemory(false)
					.cacheOnDisk(true)
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}

		public View findView(int id) {
			View view = views.get(id);
			// On a miss the id is searched in the row's hierarchy and the result is stored for
			// later calls.
			if (view == null) {
				view = itemView.findViewById(id);
				views.put(id, view);
			}
			return view;
		}

		/**
		 * Returns this so calls can be chained, e.g. holder.setText(a, x).setVisible(b, true).
		 */
		public ViewHolder setText(int id, CharSequence text) {
			TextView tv = (TextView) findView(id);
			tv.setText(text);
			return this;
		}

		public ViewHolder setVisible(int id, boolean visible) {
			// GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
			findView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
			return this;
		}

		public ViewHolder setImage(int id, String src) {
			final ImageView imageView = (ImageView) findView(id);
			// Exceptions from the loader are caught and printed, so a failed image request does
			// not stop the rest of the row from rendering.
			try {
				ImageLoader.getInstance().displayImage(src, imageView, options);

			} catch (Exception e) {
				System.out.println(e.toString());
			}
			return this;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each call inflates a new row and builds a new holder.
		View itemView = View.inflate(parent.getContext(), layoutId, null);
		ViewHolder holder = new ViewHolder(itemView);
		itemView.setTag(holder);
		render(holder, items.get(position), position);
		return itemView;
	}

	private void render(ViewHolder holder, T t, int position) {
		renderer.render(holder, t, position);
	}

	public interface ItemRenderer<T> {
		void render(ViewHolder holder, T t, int position);
	}

}
