/*
 * Handles taps on push notifications. handleMessage only defers to the Umeng base class.
 * dealWithCustomAction parses the message's custom JSON into a map, serializes it back to JSON as
 * the UMessage extra, and opens either the notify list or the main activity, depending on whether
 * the application reports it has started.
 */
package com.melmevex.gwifi.base.app;

import android.content.Context;
import android.content.Intent;

import com.melmevex.gwifi.functions.loading.MainActivity;
import com.melmevex.gwifi.functions.notify.NotifyListActivity;
import com.melmevex.gwifi.util.JsonUtil;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;

class PushClickHandler extends UmengNotificationClickHandler {
	final GBApplication app;

	PushClickHandler(GBApplication application) {
		app = application;
	}

	public void handleMessage(Context context, UMessage msg) {
		super.handleMessage(context, msg);
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
		// A null message does nothing.
		if (msg != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> custom = JsonUtil.fromJson(
					msg.custom, HashMap.class);
			// When the application instance exists and reports it has started, the tap opens the
			// notify list directly; otherwise MainActivity is launched with the extra
			// notification=true next to the message.
			if (GBApplication.getInstance() != null
					&& GBApplication.getInstance().isAppStarted()) {
				Intent it = new Intent(
						GBApplication.getInstance(), NotifyListActivity.class);
				it.putExtra("UMessage", JsonUtil.toJson(
						custom));
				// NEW_TASK is needed because the activity is started from the application context
				// rather than from an activity.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				app.startActivity(it);
			} else {
				Intent it = new Intent(GBApplication
						.getInstance(), MainActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("UMessage", JsonUtil.toJson(
						custom));
				it.putExtra("notification", true);
				app.startActivity(it);
			}
		}
	}
}
