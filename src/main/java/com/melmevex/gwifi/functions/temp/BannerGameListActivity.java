/*
 * Overrides GameSpecialActivity's page name and layout, and takes the title from the title extra.
 */
package com.melmevex.gwifi.functions.temp;

import com.melmevex.gwifi.R;

/**
 * banner进入的游戏分类列表: extras "catId"、"title"
 */
public class BannerGameListActivity extends GameSpecialActivity {

	@Override
	String pageName() {
		return "游戏分类列表";
	}

	@Override
	int layout() {
		return R.layout.banner_game_list_activity;
	}

	@Override
	CharSequence title() {
		return getIntent().getStringExtra("title");
	}
}
