/*
 * Opens the customer-service chat as a web page, built from the settings base URL plus CHAT_PATH,
 * and reports through a callback whether it was opened.
 */
package com.melmevex.gwifi.util.online;

import android.text.TextUtils;

import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.util.SettingsManager;

/**
 * 在线客服：客服号和key由服务器下发，客服对话在服务器的客服页面里进行
 */
public class OnlineServiceManager {

	public static final String CHAT_PATH = "service/chat";

	/** 打开客服的结果 */
	public interface OpenCallback {
		void onOpened(boolean opened);
	}

	private static OnlineServiceManager instance;

	public static synchronized OnlineServiceManager getInstance() {
		if (instance == null) {
			instance = new OnlineServiceManager();
		}
		return instance;
	}

	/**
	 * 没有客服号或key时不打开
	 */
	public void open(String serviceId, String serviceKey, OpenCallback callback) {
		// A null or empty id or key reports false and opens nothing; the callback must be non-null
		// on both paths.
		if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(serviceKey)) {
			callback.onOpened(false);
			return;
		}
		// CHAT_PATH has no leading slash, so the base URL has to end with one; the id and key are
		// appended exactly as given.
		BaseActivity2.openWebPage(SettingsManager.getInstance().getBaseUrl() + CHAT_PATH + "?id=" + serviceId
				+ "&key=" + serviceKey, "在线客服");
		callback.onOpened(true);
	}
}
