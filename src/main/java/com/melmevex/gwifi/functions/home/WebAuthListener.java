/*
 * Confirm handler for the web-authentication prompt: it closes the dialog and opens a fixed
 * plain-HTTP public page in the in-app web view, titled for web authentication.
 */
package com.melmevex.gwifi.functions.home;

import android.app.Dialog;
import android.view.View;

import com.melmevex.gwifi.base.activity.BaseActivity;

class WebAuthListener implements BaseActivity.DialogCallback {
    final WifiFragment page;

    WebAuthListener(WifiFragment page) {
        this.page = page;
    }

    @Override
    public void onConfirm(Dialog dialog, View view) {
        dialog.dismiss();
        BaseActivity.openWebPage("http://www.baidu.com", "网页认证");
    }
}
