/*
 * Handles a custom push message: it parses the message's custom JSON and, when that parses, starts
 * a new thread that loads the iconUrl and bigIconUrl images through PushImageLoadTask. When the
 * JSON does not parse, no thread starts and nothing is shown.
 */
package com.melmevex.gwifi.base.app;

import android.content.Context;

import com.melmevex.gwifi.util.JsonUtil;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;

/**
 * 自定义推送：在后台线程加载消息里的图标，加载完由 GBApplication 的 handler 发出通知。
 */
class PushMessageTask implements Runnable {
	final PushMessageHandler messageHandler;
	final UMessage message;
	final Context context;

	PushMessageTask(PushMessageHandler handler, UMessage message, Context context) {
		this.messageHandler = handler;
		this.message = message;
		this.context = context;
	}

	public void run() {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> custom = JsonUtil.fromJson(message.custom, HashMap.class);
		if (custom != null) {
			// Loading runs on its own thread, so run returns at once and the caller is not blocked
			// by the downloads.
			new Thread(new PushImageLoadTask(this, (String) custom.get("iconUrl"),
					(String) custom.get("bigIconUrl"))).start();
		}
	}
}
