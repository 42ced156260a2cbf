/*
 * Opens the online customer service chat with the stored service id and key, logging a click
 * statistic first. Clearing onlineServiceEnabled makes this listener ignore taps until the flag is
 * set true again elsewhere.
 */
package com.melmevex.gwifi.functions.loading;

import android.view.View;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.ClickStatUtil;
import com.melmevex.gwifi.util.online.OnlineServiceManager;

class OnlineServiceClickListener implements View.OnClickListener {

	final MainActivity activity;

	OnlineServiceClickListener(MainActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onClick(View v) {
		// 防止重复点击
		if (activity.onlineServiceEnabled) {
			activity.onlineServiceEnabled = false;
			ClickStatUtil.onEvent(GBApplication.getInstance(), "在线客服");
			OnlineServiceManager
					.getInstance()
					.open(AppPreferences.getInstance().getCustomerServiceId(),
							AppPreferences.getInstance().getCustomerServiceKey(),
							new OnlineServiceCallback(this));
		}
	}
}
