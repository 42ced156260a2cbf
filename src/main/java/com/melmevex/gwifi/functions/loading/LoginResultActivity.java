/*
 * Shows the login result screen with no title bar. The OK, close and content views each get their
 * own listener from this package, and the content listener keeps a tap inside the content from
 * closing the screen.
 */
package com.melmevex.gwifi.functions.loading;

import android.os.Bundle;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.util.AppPreferences;

/**
 * 登录结果页: 确定返回RESULT_OK, 关闭不返回结果
 */
public class LoginResultActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title flag and page name are set before super.onCreate, so they are already in place
		// when BaseActivity's onCreate runs.
		AppPreferences.getInstance().setHasTitle(false);
		setPageName("登录结果界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_result);
		findViewById(R.id.login_result_ok).setOnClickListener(new LoginResultOkClickListener(this));
		findViewById(R.id.login_result_close).setOnClickListener(new LoginResultCloseListener(this));
		// 点内容区域不关闭
		findViewById(R.id.login_result_content).setOnClickListener(new LoginResultNoopClickListener(this));
	}
}
