/*
 * Reuses the app list screen with its own page name and layout, and takes its title from the title
 * extra.
 */
package com.melmevex.gwifi.functions.temp;

import com.melmevex.gwifi.R;

/**
 * banner进入的应用分类列表: extras "catId"、"title"
 */
public class BannerAppListActivity extends AppSpecialActivity {

	@Override
	String pageName() {
		return "应用分类列表";
	}

	@Override
	int layout() {
		return R.layout.banner_app_list_activity;
	}

	@Override
	CharSequence title() {
		return getIntent().getStringExtra("title");
	}
}
