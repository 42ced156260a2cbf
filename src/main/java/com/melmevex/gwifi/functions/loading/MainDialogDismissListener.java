/*
 * Button handler that closes MainActivity's current prompt dialog and does nothing when none is
 * set.
 */
package com.melmevex.gwifi.functions.loading;

import android.view.View;

/**
 * 关闭对话框
 */
class MainDialogDismissListener implements View.OnClickListener {
	final MainActivity activity;

	MainDialogDismissListener(MainActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onClick(View v) {
		if (activity.promptDialog != null) {
			activity.promptDialog.dismiss();
		}
	}
}
