/*
 * Handles a tap on one episode button. An episode with source type 1 opens an external link and
 * closes the activity. Every other episode starts TVActivity with the title, product, episode
 * number and the activity's source lists.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

/**
 * 剧集点击事件监听
 * 
 */
class VideoTvShowItemClickListener implements View.OnClickListener {

	final VideoTvShowsAdapter adapter;
	
	final int position;

	VideoTvShowItemClickListener(VideoTvShowsAdapter adapter, int position) {
		this.adapter= adapter;
		this.position= position;
	}

	@Override
	public void onClick(View v) {
		// The null check guards the Integer unboxing in the comparison with 1; a missing type
		// falls through to TVActivity.
		if (adapter.activity.sourceTypes.get(position) != null&& adapter.activity.sourceTypes.get(position) == 1) {
			// The link is element 2 of the first String[] in this episode's source group.
			Uri uri = Uri.parse(((String[]) ((ArrayList) adapter.activity.sourceGroups[position]).get(0))[2]);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			adapter.activity.startActivity(intent);
			adapter.activity.finish();
		} else {
			Intent intent = new Intent(adapter.activity, TVActivity.class);
			intent.putExtra("title", adapter.activity.titleView.getText().toString());
			intent.putExtra("productId", adapter.activity.productId);
			// currentNo is 1-based, so the button at position 0 opens episode 1.
			intent.putExtra("currentNo", position + 1);
			intent.putExtra("type",2);
			intent.putExtra("sourceUrls", adapter.activity.sourceUrls);
			intent.putIntegerArrayListExtra("sourceIconIds", adapter.activity.sourceIconIds);
			intent.putExtra("sourceTitles", adapter.activity.sourceTitles);
			intent.putExtra("lastPosition", adapter.activity.lastPosition);
			intent.putExtra("videoType", adapter.activity.videoType);
			adapter.activity.startActivity(intent);
		}
	}
}
