/*
 * On confirm, closes the dialog and installs the APK whose path is stored under filePath in the
 * params map.
 */
package com.melmevex.gwifi.functions.home;

import android.app.Dialog;
import android.view.View;

import com.melmevex.gwifi.base.activity.BaseActivity;

import java.util.HashMap;

class InstallDialogListener implements BaseActivity.DialogCallback {

    final WifiFragment page;
    final HashMap params;

    InstallDialogListener(WifiFragment page, HashMap params){
        this.page = page;
        this.params = params;
    }

    @Override
    public void onConfirm(Dialog dialog, View v) {
        dialog.dismiss();
        // A missing filePath entry throws on toString.
        if(BaseActivity.installApk(params.get("filePath").toString())){
        }
    }
}
