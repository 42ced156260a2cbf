/*
 * Switches playback to the tapped episode. It updates the current URL, episode number and title,
 * shows the loading view at progress 0, and gives the new path to the video view.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;
import android.widget.AdapterView;

/**
 * 集数点击事件监听
 * 
 */
class VideoNewTvItemClickListener implements AdapterView.OnItemClickListener {

	final VideoNewTvActivity activity;
	
	VideoNewTvItemClickListener(VideoNewTvActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.episodeUrls.size() >= position) {
			activity.currentUrl= activity.episodeUrls.get(position);
			// Positions are 0-based and episodes 1-based, so position 2 shows as episode 3 in the
			// title.
			activity.currentEpisode= position + 1;
			activity.title= activity.nameView.getText().toString() + " : 第" + activity.currentEpisode + "集";
			activity.titleView.setText(activity.title);
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.loadingView.showMessage("请稍等");
			activity.loadingView.setProgress(0);
			// Resetting seekPosition to 0 stops VideoNewTvPreparedListener from seeking the new
			// episode to an old offset.
			activity.seekPosition= 0;
			VideoNewTvActivity.currentIndex= position;
			activity.videoView.setVideoPath(activity.currentUrl);
			// Both adapters are notified so their rows redraw after the episode change.
			activity.episodeAdapter.notifyDataSetChanged();
			activity.recommendAdapter.notifyDataSetChanged();
			if (activity.briefView == null) {
			}
		}
	}

}
