/*
 * Fills the hot-area grid from HomePostFragment.areaList, with one image and one title per cell.
 * Cells are reused through HomePostFragment.ViewHolder.
 */
package com.melmevex.gwifi.functions.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.util.model.HotAreaItem;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 热门区的格子: 图片与标题
 */
class GridAdapter extends BaseAdapter {
    final HomePostFragment fragment;

    GridAdapter(HomePostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null areaList counts as empty, so getItem and getView, which do not check for null,
        // are not reached before the list exists.
        return fragment.areaList == null ? 0 : fragment.areaList.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.areaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomePostFragment.ViewHolder holder;
        // A new cell stores its holder as the view tag; a recycled cell reads the holder back and
        // skips the findViewById lookups.
        if (convertView == null) {
            convertView = GBApplication.getInstance().getInflater().inflate(R.layout.home_post_grid_item, parent, false);
            holder = new HomePostFragment.ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.grid_item_iv);
            holder.titleText = (TextView) convertView.findViewById(R.id.grid_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (HomePostFragment.ViewHolder) convertView.getTag();
        }
        HotAreaItem item = fragment.areaList.get(position);
        holder.titleText.setText(item.getTitle());
        // Uses the shared ImageLoader with the application's imageOptions; a recycled cell gets
        // the new URL on the same ImageView.
        ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.thumbnail,
                GBApplication.getInstance().imageOptions);
        return convertView;
    }
}
