/*
 * Stand-in for the Umeng push SDK's com.umeng.message.UmengNotificationClickHandler (vendor jar, not
 * served by any registry). A tap on a push notification comes to handleMessage, which, as the SDK does,
 * hands a "go_custom" message to dealWithCustomAction and otherwise opens the app.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void handleMessage(Context context, UMessage msg) {
		if ("go_custom".equals(msg.after_open)) {
			dealWithCustomAction(context, msg);
		} else {
			// go_url and go_activity also just open the app here; the SDK opens the message's url
			// or activity.
			launchApp(context, msg);
		}
	}

	public void dealWithCustomAction(Context context, UMessage msg) {
	}

	public void launchApp(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
