/*
 * Builds its content as a bare frame with a fixed id and places the news feed library's fragment
 * in it.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.functions.template.view.FeedsJsBridge;
import com.melmevex.gwifi.util.AppPreferences;
import com.netease.newsfeedshybrid.feeds.FeedsManager;

/**
 * 资讯列表：娱乐页滑到底部后打开，整页显示网易资讯流
 */
public class NeteaseNewsListActivity extends BaseActivity2 {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("资讯列表界面");
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		// The id has to be set before the transaction below, which places the fragment by that id.
		content.setId(R.id.news_content);
		setContentView(content);
		setTitleBar("资讯");
		// The library is initialized on every onCreate, before its fragment is requested.
		FeedsManager.init(new FeedsJsBridge(), "", "", null);
		getSupportFragmentManager().beginTransaction().add(R.id.news_content, FeedsManager.getFeedFragment(), "").commit();
	}
}
