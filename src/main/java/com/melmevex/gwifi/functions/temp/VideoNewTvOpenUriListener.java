/*
 * Opens the activity's productUrl through a view intent, then finishes the video activity.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 打开视频地址
 * 
 */
class VideoNewTvOpenUriListener implements View.OnClickListener {

	final VideoNewTvActivity activity;
	
	VideoNewTvOpenUriListener(VideoNewTvActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void onClick(View v) {
		Uri uri= Uri.parse(activity.productUrl);
		Intent intent= new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
		activity.finish();
	}

}
