/*
 * Shows the user's score from stored preferences and shows it again whenever the user-info
 * broadcast arrives. It also asks the server for a fresh balance on entry, and a button opens the
 * score wall.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.util.AccountRequests;
import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.AppPreferences;

/**
 * 我的积分：显示积分余额（进入时向服务器刷新），可进入积分墙赚积分
 */
public class ScoreActivity extends BaseActivity2 {

	private TextView scoreText;

	private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showScore();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		setPageName("积分界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_activity);
		setTitleBar("我的积分");
		scoreText = (TextView) findViewById(R.id.score_tv);
		findViewById(R.id.score_wall_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ScoreActivity.this, ScoreWallAcivity.class));
			}
		});
		// The stored value shows at once. The receiver is registered before the refresh request
		// goes out, so a broadcast sent in reply already finds it in place.
		showScore();
		registerReceiver(userInfoReceiver, new IntentFilter(AppConstants.ACTION_UPDATE_USER_INFO));
		AccountRequests.getLeftIntegral("ScoreActivity");
	}

	private void showScore() {
		String score = AppPreferences.getInstance().getTotalScore();
		// A null or empty stored score is shown as 0.
		scoreText.setText(score == null || score.length() == 0 ? "0" : score);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; otherwise the receiver would stay registered
		// after the page is gone.
		unregisterReceiver(userInfoReceiver);
		super.onDestroy();
	}
}
