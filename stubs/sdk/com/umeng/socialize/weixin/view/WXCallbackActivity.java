/*
 * Stand-in for Umeng social's com.umeng.socialize.weixin.view.WXCallbackActivity (vendor jar, not served
 * by any registry): the screen WeChat returns to after a share or sign-in; with no WeChat it only closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
