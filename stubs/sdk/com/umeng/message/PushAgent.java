/*
 * Stand-in for the Umeng push SDK's com.umeng.message.PushAgent (vendor jar, not served by any registry).
 * There is no push server: enable() registers at once with a fixed stand-in device token. It keeps the
 * handlers the app sets;
 * a message given to getMessageHandler().handleMessage(...) runs through the app's code as a push would,
 * and a tap on it through getNotificationClickHandler().handleMessage(...).
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
	private static PushAgent instance;

	private UmengMessageHandler messageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
	private boolean notificationOnForeground = true;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public static final String DEVICE_TOKEN = "stand-in-device-token";

	private String registrationId;

	public void enable(final IUmengRegisterCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				registrationId = DEVICE_TOKEN;
				if (callback != null) {
					callback.onRegistered(DEVICE_TOKEN);
				}
			}
		});
	}

	/**
	 * Null here until the runnable that enable posts has run on the main thread.
	 */
	public String getRegistrationId() {
		return registrationId;
	}

	/**
	 * Ignored here, so every notification stays posted; the SDK keeps at most this many shown.
	 */
	public void setDisplayNotificationNumber(int number) {
	}

	public void setNotificaitonOnForeground(boolean onForeground) {
		notificationOnForeground = onForeground;
	}

	public boolean isNotificationOnForeground() {
		return notificationOnForeground;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}
}
