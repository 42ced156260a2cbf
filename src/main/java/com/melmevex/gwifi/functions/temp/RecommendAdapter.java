/*
 * Adapts activity.videos into recommendation rows, each showing a title and, when the image URL is
 * long enough, an image loaded through ImageLoader with the list display options.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.Video;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Serves rows straight from activity.videos on every call, so assigning a new list to that
 * field changes what the adapter reports without creating a new adapter.
 */
class RecommendAdapter extends BaseAdapter {
	
	final VideoTvActivity activity;
	RecommendAdapter(VideoTvActivity videoTvActivity) {
		this.activity = videoTvActivity;
	}

	@Override
	public int getCount() {
		return activity.videos.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item ID, so IDs are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		Video video = (Video) activity.videos.get(position);
		// A new row is inflated on every call and the recycled view in arg1 is ignored, so no row
		// is reused.
		View view = activity.getLayoutInflater().inflate(
				R.layout.recommend_shows_item, arg2, false);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.recommend_shows_iv);
		TextView textView = (TextView) view.findViewById(R.id.recommend_shows_tv);
		textView.setText(video.getTitle());
		// URLs that are null or five characters or shorter are skipped, which leaves the layout's
		// default image. An empty string and "http" are both skipped.
		if (video.getImageUrl() != null && video.getImageUrl().length() > 5)
			ImageLoader.getInstance().displayImage(video.getImageUrl(),
							imageView, GBApplication.getInstance().listDisplayOptions);
		return view;
	}

}
