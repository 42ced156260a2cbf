/*
 * Screen that hosts the followed-videos tabs from the attention_tabs layout, titled by the "title"
 * extra.
 */
package com.melmevex.gwifi.functions.home;

import android.os.Bundle;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.util.AppPreferences;

/**
 * 我的关注：关注的视频，列表（AttentionListView）与宫格（AttentionGridView）
 */
public class AttentionActivity extends BaseActivity2 {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both are set before super.onCreate so they are in place when the base activity's
		// onCreate runs.
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("我的关注界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_tabs);
		setTitleBar(getIntent().getStringExtra("title"));
	}
}
