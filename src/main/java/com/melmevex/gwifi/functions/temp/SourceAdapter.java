/*
 * Builds one row per entry in activity.sourceNames, using the icon at the same index in
 * sourceIconIds, plus a checkbox and a clickable layout. The checkbox and the layout both carry
 * the row position as a tag and send clicks to the activity, which acts as the listener. The row
 * at lastPosition starts checked.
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

class SourceAdapter extends BaseAdapter {
	final VideoTvActivity activity;
	SourceAdapter(VideoTvActivity videoTvActivity) {
		this.activity = videoTvActivity;
	}

	@Override
	public int getCount() {
		// getView reads sourceIconIds at the same index, so that list must be at least as long as
		// sourceNames, or binding throws IndexOutOfBoundsException.
		return activity.sourceNames.size();
	}

	@Override
	public Object getItem(int arg0) {
		return activity.sourceNames.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		String name = activity.sourceNames.get(arg0);
		View view = activity.getLayoutInflater().inflate(R.layout.source_video_item, arg2, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.video_iv);
		imageView.setImageResource(activity.sourceIconIds.get(arg0));
		TextView textView = (TextView) view.findViewById(R.id.video_tv);
		textView.setText(name);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.video_cb);
		// The position tag lets the activity's click handler tell which row's checkbox was tapped.
		checkBox.setTag(arg0);
		// Rows are freshly inflated, so only the selected row is checked here. selectedBox
		// ends up pointing to the selected row's box from its latest binding.
		if (arg0 == activity.lastPosition) {
			checkBox.setChecked(true);
			activity.selectedBox = checkBox;
		}
		checkBox.setOnClickListener(activity);
		RelativeLayout  sourceLayout = (RelativeLayout) view.findViewById(R.id.video_source_layout);
		// The layout carries the same position tag, so a tap anywhere on the row reaches the
		// activity with that position.
		sourceLayout.setTag(arg0);
		sourceLayout.setOnClickListener(activity);
		return view;
	}

}
