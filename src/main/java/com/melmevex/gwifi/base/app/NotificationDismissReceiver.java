/*
 * On receiving its broadcast, cancels the notification with id 100 and reports the message held in
 * the application's static currentMessage to the Umeng tracker as dismissed.
 */
package com.melmevex.gwifi.base.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.UTrack;

class NotificationDismissReceiver extends BroadcastReceiver {
	final GBApplication app;

	NotificationDismissReceiver(GBApplication application) {
		app = application;
	}

	public void onReceive(Context context, Intent intent) {
		app.notificationManager
				.cancel(100);
		UTrack.getInstance(
				app.getApplicationContext()).trackMsgDismissed(
				GBApplication.currentMessage);
	}
}
