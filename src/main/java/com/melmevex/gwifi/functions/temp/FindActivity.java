/*
 * Shows a fixed layout under a titled bar; nothing is loaded and nothing is read from the intent.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.util.AppPreferences;

/**
 * 发现：模板入口打开的活动页（入口未给出任何参数）
 */
public class FindActivity extends BaseActivity2 {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, as on the other titled screens.
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("发现界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_activity);
		setTitleBar("发现");
	}
}
