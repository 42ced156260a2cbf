package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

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
		content.setId(R.id.news_content);
		setContentView(content);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
		((TextView) findViewById(R.id.title_main_tv)).setText("资讯");
		findViewById(R.id.title_edit_tv).setVisibility(View.GONE);
		findViewById(R.id.title_back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		FeedsManager.init(new FeedsJsBridge(), "", "", null);
		getSupportFragmentManager().beginTransaction().add(R.id.news_content, FeedsManager.getFeedFragment(), "").commit();
	}
}
