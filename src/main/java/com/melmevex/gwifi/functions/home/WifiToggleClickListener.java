/*
 * Handles the WifiFragment action button: when its text equals logoutLabel it logs out and records
 * the current access point, otherwise it starts connecting.
 */
package com.melmevex.gwifi.functions.home;

import android.net.wifi.WifiInfo;
import android.view.View;

import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.util.MacUtil;
import com.melmevex.gwifi.util.ClickStatUtil;
import com.melmevex.gwifi.util.GBLog;

class WifiToggleClickListener implements View.OnClickListener {

    final WifiFragment page;

    WifiToggleClickListener(WifiFragment page){
        this.page = page;
    }
    @Override
    public void onClick(View arg0) {
        // The button's text is the only state that decides the branch.
        if (page.actionButton.getText().equals(page.logoutLabel)) {
            ClickStatUtil.logLogoutClick(GBApplication.getInstance());
            ((BaseActivity) page.getActivity()).showProgress("正在下线...");
            page.uiHandler.removeMessages(4);
            // Any pending message 4 is removed before sending, so only one logout message is
            // queued.
            page.uiHandler.sendMessage(page.uiHandler.obtainMessage(4));
            WifiInfo wifiInfo = page.wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String bssid = wifiInfo.getBSSID();
                GBLog.info("logout bssid:"+bssid);
                // The BSSID is stored in lower case and only if MacUtil accepts it, so the same
                // access point seen in different case is recorded once.
                if (MacUtil.isValid(bssid)
                        && !page.loggedOutBssids.contains(bssid.toLowerCase())) {
                    page.loggedOutBssids.add(bssid.toLowerCase());
                }
            }
        } else {
            ClickStatUtil.logConnectClick(GBApplication.getInstance());
            // The connect branch hides the panel and shows the loading animation and view before
            // calling showConnecting.
            page.setPanelState(WifiFragment.PanelState.noShow);
            page.loadingAnimation.start();
            page.loadingView.setVisibility(View.VISIBLE);
            page.showConnecting();
        }
    }
}
