/*
 * Click handler for a dialog button on the phone-check screen: a given callback receives the
 * activity's dialog and the clicked view through onConfirm, otherwise the dialog is dismissed
 * directly.
 */
package com.melmevex.gwifi.functions.loading;

import android.view.View;

import com.melmevex.gwifi.base.activity.BaseActivity;

class CheckPhoneConfirmListener implements View.OnClickListener {
	final CheckPhoneActivity activity;
	final BaseActivity.DialogCallback listener;

	CheckPhoneConfirmListener(CheckPhoneActivity activity, BaseActivity.DialogCallback listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// When a callback is supplied, closing the dialog is up to that callback;
		// DialogDismissListener is one that dismisses it.
		if (listener != null) {
			if (activity.dialog != null) {
				listener.onConfirm(activity.dialog, v);
			}
		} else if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
	}
}
