/*
 * Backs the episode grid with the activity's episodeNumbers list. Each entry is drawn as a button
 * whose tap goes to a VideoTvShowItemClickListener bound to that position.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.melmevex.gwifi.R;

/**
 * 剧集适配器
 * 
 */
class VideoTvShowsAdapter extends BaseAdapter {

	final VideoTvActivity activity;
	
	VideoTvShowsAdapter(VideoTvActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public int getCount() {
		return activity.episodeNumbers.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.episodeNumbers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String number= activity.episodeNumbers.get(position);
		View itemView= activity.getLayoutInflater().inflate(R.layout.tv_shows_item, parent, false);
		Button episodeButton= (Button) itemView.findViewById(R.id.shows_item_bt);
		// Numbers below 10 get a leading zero, so "7" shows as "07". A non-numeric entry makes
		// parseInt throw NumberFormatException.
		if (Integer.parseInt(number) < 10) {
			episodeButton.setText("0" + number);
		} else {
			episodeButton.setText(number);
		}
		episodeButton.setOnClickListener(new VideoTvShowItemClickListener(this, position));
		return itemView;
	}
}
