/*
 * Shows one button per entry in the VideoTvActivity's episode names and opens the player screen
 * for the tapped one. It holds no data of its own. The count, the labels and every extra sent to
 * the player are read from the activity's fields when needed, so the activity must fill
 * episodeNames before this adapter is notified.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.melmevex.gwifi.R;

/**
 * The episode grid: a button per episode number; a tap plays that episode of the series.
 */
class EpisodeAdapter extends BaseAdapter {
	final VideoTvActivity activity;

	EpisodeAdapter(VideoTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.episodeNames.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.episodeNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = activity.getLayoutInflater().inflate(R.layout.tv_shows_item, parent, false);
		Button button = (Button) view.findViewById(R.id.shows_item_bt);
		button.setText(activity.episodeNames.get(position));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, TVActivity.class);
				// Takes the name view's current text, so the player gets whatever title the
				// activity last displayed.
				intent.putExtra("title", activity.nameTv.getText().toString());
				intent.putExtra("productId", activity.productId);
				// Episode numbers are 1-based: the first button (position 0) asks for episode 1.
				intent.putExtra("currentNo", position + 1);
				// 2 marks the request as a series, the same code DownLoadActivity uses for series.
				intent.putExtra("type", 2);
				intent.putExtra("sourceUrls", activity.sourceUrls);
				intent.putIntegerArrayListExtra("sourceIconIds", activity.sourceIconIds);
				intent.putExtra("sourceTitles", activity.sourceTitles);
				intent.putExtra("lastPosition", activity.lastPosition);
				intent.putExtra("videoType", activity.videoType);
				activity.startActivity(intent);
			}
		});
		return view;
	}
}
