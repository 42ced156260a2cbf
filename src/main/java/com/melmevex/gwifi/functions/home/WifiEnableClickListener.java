/*
 * Turns Wi-Fi on from WifiFragment. The enable button is disabled with a progress label, and
 * message 9 is scheduled for 15 seconds later before openWifi is called.
 */
package com.melmevex.gwifi.functions.home;

import android.view.View;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.util.NetworkUtil;

class WifiEnableClickListener implements View.OnClickListener {

    final WifiFragment page;

    WifiEnableClickListener(WifiFragment page){
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.enableButton.setText("开启中...");
        page.enableButton.setEnabled(false);
        // Removing the pending message first keeps only one timeout queued and restarts the 15 s
        // wait on each click.
        page.uiHandler.removeMessages(9);
        page.uiHandler.sendEmptyMessageDelayed(9, 15 * 1000);
        NetworkUtil.getInstance(GBApplication.getInstance()).openWifi();
    }
}
