/*
 * Receives Umeng push messages. Custom messages are posted to the main looper as a
 * PushMessageTask. For notification messages, getNotification parses the custom JSON into fields
 * with defaults, records showType on the application, and lets the application handle the
 * notification. It then stores most types in the local notify list, announces the change with
 * broadcasts, and finally returns the base class's notification.
 */
package com.melmevex.gwifi.base.app;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.melmevex.gwifi.db.manager.NotifyManager;
import com.melmevex.gwifi.domain.Notify;
import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.GBLog;
import com.melmevex.gwifi.util.JsonUtil;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;

class PushMessageHandler extends UmengMessageHandler {
	final GBApplication app;

	PushMessageHandler(GBApplication application) {
		app = application;
	}

	public void dealWithCustomMessage(final Context context,
			final UMessage msg) {
		new Handler(app.getMainLooper()).post(new PushMessageTask(this,
				msg, context));
	}

	public Notification getNotification(Context context, UMessage msg) {
		// Foreground display is switched on for every message and switched off again below for
		// showType 1 and for types 7 and 10.
		app.pushAgent.setNotificaitonOnForeground(true);
		GBLog.debug(Thread.currentThread().toString() + "+m..");
		if (msg != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> custom = JsonUtil.fromJson(msg.custom,
					HashMap.class);
			if (custom != null) {
				String title = (String) custom.get("title");
				String content = (String) custom.get("content");
				// Missing string fields default to an empty string; missing type and showType
				// default to 0.
				String wapUrl = (String) custom.get("wapUrl") == null ? ""
						: custom.get("wapUrl").toString();
				String phone = (String) custom.get("phone") == null ? ""
						: custom.get("phone").toString();
				Integer type = (Integer) custom.get("type") == null ? 0
						: (Integer) custom.get("type");
				// A missing createTime or productId falls back to the current time in
				// milliseconds, and a missing msgId to that time as text, so each saved message
				// still gets an id; a present value that is not a whole number makes parseLong
				// throw.
				Long createTime = (custom.get("createTime") == null) ? System
						.currentTimeMillis() : Long.parseLong(custom.get(
						"createTime").toString());
				Long productId = (custom.get("productId") == null) ? System
						.currentTimeMillis() : Long.parseLong(custom.get(
						"productId").toString());
				String messageId = (custom.get("msgId") == null) ? System
						.currentTimeMillis() + "" : custom.get("msgId")
						.toString();
				String productType = (String) custom.get("productType") == null ? ""
						: custom.get("productType").toString();
				String imageUrl = (String) custom.get("imageUrl") == null ? ""
						: custom.get("imageUrl").toString();
				String iconUrl = custom.containsKey("iconUrl") ? (String) custom
						.get("iconUrl") : "";
				String bigIconUrl = custom.containsKey("bigIconUrl") ? (String) custom
						.get("bigIconUrl") : "";
				Integer showType = custom.get("showType") == null ? 0 : Integer
						.parseInt(custom.get("showType").toString());
				// Stored on the application before handleNotify runs and read back by the
				// foreground check below.
				app.showType = showType;
				app.handleNotify(type, showType, content, wapUrl, title,
						phone, productId, productType, context);
				// 类型7和10不保存到消息列表
				if ((7 != type) && (10 != type)) {
					// Saved messages start unread with the receive time set to now; after saving,
					// the list-update and need-notify broadcasts let other screens refresh.
					Notify notify = new Notify();
					notify.setTitle(title);
					notify.setContent(content);
					notify.setWapUrl(wapUrl);
					notify.setPhone(phone);
					notify.setType(type);
					notify.setMessageId(messageId);
					notify.setCreateTime(createTime);
					notify.setProductId(productId);
					notify.setProductType(productType);
					notify.setReceiveTime(Long.valueOf(System
							.currentTimeMillis()));
					notify.setRead(false);
					notify.setImageUrl(imageUrl);
					notify.setShowType(showType);
					NotifyManager.getInstance().saveNotify(
							GBApplication.getInstance(), notify);
					app.sendBroadcast(new Intent(
							"UPDATE_MESSAGE_LIST"));
					app.sendBroadcast(new Intent(
							AppConstants.ACTION_NEED_NOTIFY));
				}
				// app.showType here is the value just set from this message.
				if (1 == app.showType || 7 == type.intValue()
						|| 10 == type.intValue())
					app.pushAgent.setNotificaitonOnForeground(false);
			}
		}
		int builderId = msg.builder_id;
		return super.getNotification(context, msg);
	}
}
