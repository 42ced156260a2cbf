/*
 * Shows a fixed page from the shake_activity layout under a titled bar. It reads no extras and
 * handles no input, so all its content comes from the layout.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.util.AppPreferences;

/**
 * 摇一摇：模板入口打开的活动页（入口未给出任何参数，页面只有活动图）
 */
public class ShakeActivity extends BaseActivity2 {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("摇一摇界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_activity);
		setTitleBar("摇一摇");
	}
}
