/*
 * On confirm, closes the dialog and exits the page for an update only when params marks the update
 * as really required.
 */
package com.melmevex.gwifi.functions.home;

import android.app.Dialog;
import android.view.View;

import com.melmevex.gwifi.base.activity.BaseActivity;

import java.util.HashMap;

class MustUpdateDialogListener implements BaseActivity.DialogCallback {

    final WifiFragment page;
    final HashMap params;

    MustUpdateDialogListener(WifiFragment page, HashMap params){
        this.page = page;
        this.params = params;
    }

    @Override
    public void onConfirm(Dialog dialog, View v) {
        dialog.dismiss();
        // isReallyMust must be present; a missing value throws when unboxed.
        if((Boolean) params.get("isReallyMust")){
            page.exitForUpdate();
        }
    }
}
