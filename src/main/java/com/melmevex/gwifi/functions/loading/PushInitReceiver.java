/*
 * Broadcast receiver that starts MainActivity's background services. On the first receipt it
 * creates and enables the push agent and syncs feedback. On every receipt it refreshes online
 * config, then has the activity load config, ads and notifications in that order.
 */
package com.melmevex.gwifi.functions.loading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmevex.gwifi.base.app.GBApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;

class PushInitReceiver extends BroadcastReceiver {
	final MainActivity activity;

	PushInitReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The null check means push setup runs once per activity instance, even if the broadcast
		// arrives repeatedly.
		if (activity.pushAgent == null) {
			activity.pushAgent = PushAgent.getInstance(GBApplication.getContext());
			activity.pushAgent.onAppStart();
			activity.pushAgent.enable(activity.enableCallback);
			// The push agent is told to keep at most two notifications on display.
			activity.pushAgent.setDisplayNotificationNumber(2);
			FeedbackAgent agent = new FeedbackAgent(GBApplication.getContext());
			agent.sync();
		}

		// These steps run on every broadcast, not only the first one.
		MobclickAgent.updateOnlineConfig(GBApplication.getContext());
		activity.loadConfig();
		activity.loadAds();
		activity.initNotifications();
	}
}
