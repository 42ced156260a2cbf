/*
 * Restarts the detail and player page for a video tapped in the recommendation list, so the same
 * page can move on to another product.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;
import android.widget.AdapterView;
import com.melmevex.gwifi.domain.Video;
import com.melmevex.gwifi.util.PlayIntentHelper;

/**
 * A recommended video opens its own detail page, resuming from its play history.
 */
class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	final VideoNewTvActivity activity;

	RecommendItemClickListener(VideoNewTvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes recommendVideos directly, so the list must show those videos
		// in the same order; only the video's sid goes into the intent.
		Video video = activity.recommendVideos.get(position);
		activity.startActivity(PlayIntentHelper.createPlayIntent(activity, VideoNewTvActivity.class, video.getSid()));
	}
}
