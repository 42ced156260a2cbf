/*
 * Dialog callback that just dismisses the dialog it is given, for buttons that need no further
 * action.
 */
package com.melmevex.gwifi.functions.loading;

import android.app.Dialog;
import android.view.View;

import com.melmevex.gwifi.base.activity.BaseActivity;

class DialogDismissListener implements BaseActivity.DialogCallback {
	final CheckPhoneActivity activity;

	DialogDismissListener(CheckPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm(Dialog dialog, View view) {
		dialog.dismiss();
	}
}
