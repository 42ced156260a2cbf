/*
 * Fills the user centre once in onCreate from values stored in AppPreferences. The avatar is
 * loaded by URL with the application's avatar image options; the other values are set as text.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.util.AppPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用户中心: 头像、昵称、账号、会员等级、余额、剩余时长、积分
 */
public class UserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("用户中心");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity);
		setTitleBar(getText(R.string.user_center_title));
		// Values are read only when the page is created, so changes made while it is open appear
		// only on the next visit. A user level of 0 shows the normal label; any other value shows
		// the member label.
		AppPreferences preferences = AppPreferences.getInstance();
		ImageLoader.getInstance().displayImage(preferences.getHeadUrl(), (ImageView) findViewById(R.id.user_headimg_iv),
				GBApplication.getInstance().avatarImageOptions);
		((TextView) findViewById(R.id.user_truename)).setText(preferences.getNickName());
		((TextView) findViewById(R.id.user_phone_tv)).setText(preferences.getPhone());
		((TextView) findViewById(R.id.user_level_tv)).setText(preferences.getUserLevel() == 0
				? R.string.user_level_normal : R.string.user_level_member);
		((TextView) findViewById(R.id.user_balance_tv)).setText(preferences.getBalance());
		((TextView) findViewById(R.id.user_remain_time_tv)).setText(preferences.getRemainTime());
		((TextView) findViewById(R.id.user_score_tv)).setText(preferences.getTotalScore());
	}
}
