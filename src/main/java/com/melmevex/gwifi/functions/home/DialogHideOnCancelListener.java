/*
 * Hides the WifiFragment's loading dialog when a dialog is cancelled, and skips this when that
 * field is null.
 */
package com.melmevex.gwifi.functions.home;

import android.content.DialogInterface;

class DialogHideOnCancelListener implements DialogInterface.OnCancelListener {

    final WifiFragment page;

    DialogHideOnCancelListener(WifiFragment page){
        this.page = page;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (page.loadingDialog != null) {
            page.loadingDialog.hide();
        }
    }
}
