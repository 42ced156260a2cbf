/*
 * Checks the Wi-Fi password typed into the dialog and, if it passes, starts connecting to the
 * page's selected network with it.
 */
package com.melmevex.gwifi.functions.home;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melmevex.gwifi.base.activity.BaseActivity;

class PasswordSubmitListener implements BaseActivity.DialogCallback {
    final WifiFragment page;
    final EditText passwordInput;

    PasswordSubmitListener(WifiFragment page, EditText passwordInput) {
        this.page = page;
        this.passwordInput = passwordInput;
    }

    @Override
    public void onConfirm(Dialog dialog, View view) {
        String password = this.passwordInput.getText().toString();
        // On empty or short input a toast is shown and the dialog stays open. Eight characters is
        // the minimum, so a seven-character entry is rejected.
        if (TextUtils.isEmpty(password)) {
            BaseActivity.showToast("请输入WiFi密码");
            return;
        }
        if (password.length() < 8) {
            BaseActivity.showToast("密码至少8位");
            return;
        }
        // connectionStarted is cleared and a message with code 14 is queued on uiHandler to arrive
        // 10 seconds later. WifiStateReceiver2 sets the flag back to true when CONNECTING or
        // OBTAINING_IPADDR arrives.
        this.page.connectionStarted = false;
        this.page.uiHandler.sendMessageDelayed(this.page.uiHandler.obtainMessage(14), 10000L);
        this.page.connectWithPassword(this.page.selectedNetwork, password);
        dialog.dismiss();
    }
}
