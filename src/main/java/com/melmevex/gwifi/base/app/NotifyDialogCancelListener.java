/*
 * Cancel listener for the notify dialog; cancelling does nothing, so the detail opens only through
 * confirm.
 */
package com.melmevex.gwifi.base.app;

import android.content.DialogInterface;

class NotifyDialogCancelListener implements DialogInterface.OnCancelListener {
	final NotifyDialogTask task;

	NotifyDialogCancelListener(NotifyDialogTask task) {
		this.task = task;
	}

	public void onCancel(DialogInterface di) {
	}
}
