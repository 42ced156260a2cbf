/*
 * Dialog confirm callback that passes the exit notice's fields to the application's app-exit
 * notification and then dismisses the dialog.
 */
package com.melmevex.gwifi.functions.loading;

import android.app.Dialog;
import android.view.View;

import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.NotifyWhenAppExit;

class MainDialogConfirmListener implements BaseActivity.DialogCallback {
	final MainActivity activity;
	final NotifyWhenAppExit exit;

	MainDialogConfirmListener(MainActivity ctx, NotifyWhenAppExit exit) {
		this.activity = ctx;
		this.exit = exit;
	}

	@Override
	public void onConfirm(Dialog dialog, View view) {
		GBApplication.getInstance().notifyAppExit(exit.getReminder(),
				exit.getWapUrl(), exit.getTitle(),
				exit.getPhone(),
				exit.getProductId(), exit.getProductType(), exit.getSort());
		// Dismissing is left to this callback, because MainDialogButtonListener does not dismiss
		// when a callback is set.
		dialog.dismiss();
	}

}
