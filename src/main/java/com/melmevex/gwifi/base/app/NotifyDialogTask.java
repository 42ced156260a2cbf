/*
 * Runnable carrying one push message's fields; when run it shows a dialog on the application's
 * current activity with the title, the content and a confirm button. Confirming opens the message
 * detail through NotifyDialogConfirmListener, while cancelling does nothing.
 */
package com.melmevex.gwifi.base.app;

import com.melmevex.gwifi.util.AppPreferences;

class NotifyDialogTask implements Runnable {
	final GBApplication app;
	final String content;
	final Long createTime;
	final Integer type;
	final String messageId;
	final String phone;
	final String productType;
	final String title;
	final String wapUrl;

	NotifyDialogTask(GBApplication application, String title, String content, String wapUrl,
			String phone, String messageId, Long createTime, String productType, Integer type) {
		app = application;
		this.title = title;
		this.content = content;
		this.wapUrl = wapUrl;
		this.phone = phone;
		this.messageId = messageId;
		this.createTime = createTime;
		this.productType = productType;
		this.type = type;
	}

	public void run() {
		// The dialog appears only when a non-empty phone number is stored and an activity is
		// current; otherwise the run ends and this task shows nothing.
		if ((AppPreferences.getInstance().getPhone() != null)
				&& (!AppPreferences.getInstance().getPhone().equals(""))
				&& (app.getCurrentActivity() != null))
			app.getCurrentActivity().showDialog(title, content, "确定", new NotifyDialogConfirmListener(
					this), new NotifyDialogCancelListener(this));
	}
}
