/*
 * Confirm handler for the dialog NotifyDialogTask shows: it closes the dialog, then asks the
 * application to show the message detail with every captured field except the title.
 */
package com.melmevex.gwifi.base.app;

import android.app.Dialog;
import android.view.View;

import com.melmevex.gwifi.base.activity.BaseActivity;

class NotifyDialogConfirmListener implements BaseActivity.DialogClickListener {
	final NotifyDialogTask task;

	NotifyDialogConfirmListener(NotifyDialogTask task) {
		this.task = task;
	}

	@Override
	public void onClick(Dialog dialog, View view) {
		dialog.dismiss();
		task.app.showNotifyDetail(task.content, task.wapUrl, task.phone,
				task.messageId, task.createTime, task.productType,
				task.type);
	}
}
