/*
 * Shared button handler for MainActivity's prompt dialog. Both branches read promptDialog at click
 * time, so a click after that field is cleared does nothing.
 */
package com.melmevex.gwifi.functions.loading;

import android.view.View;

import com.melmevex.gwifi.base.activity.BaseActivity;

/**
 * 有回调时交给回调处理，否则关闭对话框
 */
class MainDialogButtonListener implements View.OnClickListener {
	final MainActivity activity;
	final BaseActivity.DialogCallback listener;

	MainDialogButtonListener(MainActivity ctx, BaseActivity.DialogCallback callback) {
		this.activity = ctx;
		this.listener = callback;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			if (activity.promptDialog != null) {
				// The callback gets the live dialog and decides for itself whether to dismiss it.
				listener.onConfirm(activity.promptDialog, v);
			}
		} else {
			if (activity.promptDialog != null) {
				activity.promptDialog.dismiss();
			}
		}
	}
}
