/*
 * Handles the confirm button of the expiry reminder dialog that ApiResponseCallback shows: it
 * closes the dialog and opens the recharge page, built from the stored phone number, with an empty
 * title.
 */
package com.melmevex.gwifi.functions.home;

import android.app.Dialog;
import android.view.View;

import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.util.AccountRequests;
import com.melmevex.gwifi.util.AppPreferences;

class ExpiryDialogListener implements BaseActivity.DialogCallback {
    final ApiResponseCallback callback;

    ExpiryDialogListener(ApiResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm(Dialog dialog, View view) {
        dialog.dismiss();
        BaseActivity.openWebPage(AccountRequests.getRechargeUrl(AppPreferences.getInstance().getPhone()), "");
    }
}
