/*
 * Builds the rows of the detail page's source picker from the activity's sourceNames and
 * sourceIconIds. sourceIconIds must hold at least as many entries as sourceNames.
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
 * The detail page's source picker: row i shows sourceNames[i] with the icon sourceIconIds[i]; the
 * selected source is checked. Row and box carry their index for the activity's click handler.
 */
class SourceListAdapter extends BaseAdapter {
	final VideoNewTvActivity activity;

	SourceListAdapter(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.sourceNames.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.sourceNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused. Each box therefore
		// starts unchecked, and only the selected row's box is checked below.
		View view = activity.getLayoutInflater().inflate(R.layout.source_video_item, parent, false);
		((ImageView) view.findViewById(R.id.video_iv)).setImageResource(activity.sourceIconIds.get(position));
		((TextView) view.findViewById(R.id.video_tv)).setText(activity.sourceNames.get(position));
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.video_cb);
		checkBox.setTag(position);
		// The selected row's box is stored in sourceCheckBox for the activity to reach later. If
		// that row is drawn again, the field points at the newest box.
		if (position == activity.selectedIndex) {
			checkBox.setChecked(true);
			activity.sourceCheckBox = checkBox;
		}
		// The activity handles clicks on both the box and the whole row; the tag set on each tells
		// it which index was hit.
		checkBox.setOnClickListener(activity);
		RelativeLayout sourceLayout = (RelativeLayout) view.findViewById(R.id.video_source_layout);
		sourceLayout.setTag(position);
		sourceLayout.setOnClickListener(activity);
		return view;
	}
}
