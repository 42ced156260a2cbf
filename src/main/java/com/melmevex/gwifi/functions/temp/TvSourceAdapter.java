/*
 * Feeds TVActivity's source picker. Each row pairs sourceTitles and sourceIconIds by index, marks
 * the current source, and routes clicks back to the activity.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;

/**
 * The player's source picker: row i shows sourceTitles[i] with the icon sourceIconIds[i]; the
 * current source is checked. Row and box carry their index for TVActivity's click handler.
 */
class TvSourceAdapter extends BaseAdapter {
	final TVActivity activity;

	TvSourceAdapter(TVActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// sourceTitles can still be null before sources are loaded, and the list then has no rows.
		// sourceIconIds must hold at least as many entries as sourceTitles.
		return activity.sourceTitles == null ? 0 : activity.sourceTitles.length;
	}

	@Override
	public Object getItem(int position) {
		return activity.sourceTitles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh row is inflated on every call, so a checked state
		// never carries over from another row.
		View view = activity.getLayoutInflater().inflate(R.layout.source_video_item, parent, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.video_iv);
		imageView.setImageResource(activity.sourceIconIds.get(position));
		TextView textView = (TextView) view.findViewById(R.id.video_tv);
		textView.setText(activity.sourceTitles[position]);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.video_cb);
		checkBox.setTag(position);
		// The current source's box is kept in selectedCheckBox for the activity. If that row is
		// redrawn, the field points at the newest box.
		if (position == activity.currentSourceIndex) {
			checkBox.setChecked(true);
			activity.selectedCheckBox = checkBox;
		}
		checkBox.setOnClickListener(activity);
		RelativeLayout sourceLayout = (RelativeLayout) view.findViewById(R.id.video_source_layout);
		sourceLayout.setTag(position);
		sourceLayout.setOnClickListener(activity);
		return view;
	}
}
