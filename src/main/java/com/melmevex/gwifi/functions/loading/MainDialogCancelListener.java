/*
 * Cancel listener for MainActivity's dialogs whose empty handler means cancelling just closes the
 * dialog with no follow-up action.
 */
package com.melmevex.gwifi.functions.loading;

import android.content.DialogInterface;

/**
 * 点了背景，啥都不做
 */
class MainDialogCancelListener implements DialogInterface.OnCancelListener {

	final MainActivity activity;

	MainDialogCancelListener(MainActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

}
