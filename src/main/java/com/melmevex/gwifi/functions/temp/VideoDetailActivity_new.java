/*
 * Forwards straight to VideoNewTvActivity for the id extra and finishes itself, so it never shows
 * a layout. Only id is read, and a missing id is passed on as -1.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;

import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.util.PlayIntentHelper;

/**
 * 影视详情 of the category list (extras name, type, id): the video's detail and player page,
 * VideoNewTvActivity, opened for product id, resuming from its play history.
 */
public class VideoDetailActivity_new extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPageName("影视详情界面");
		super.onCreate(savedInstanceState);
		int productId = getIntent().getIntExtra("id", -1);
		startActivity(PlayIntentHelper.createPlayIntent(this, VideoNewTvActivity.class, productId));
		finish();
	}
}
