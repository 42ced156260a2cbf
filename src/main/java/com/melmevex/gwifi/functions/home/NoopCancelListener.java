/*
 * Cancel listener that does nothing, so cancelling a dialog leaves the WifiFragment unchanged.
 */
package com.melmevex.gwifi.functions.home;

import android.content.DialogInterface;

class NoopCancelListener implements DialogInterface.OnCancelListener {

    final WifiFragment page;

    NoopCancelListener(WifiFragment page){
        this.page = page;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
