/*
 * Applies an online-state result to WifiFragment. The UI changes only when the status or giwifi
 * flag differs from the static WifiFragment.currentStatus and currentGiwifi, so repeated identical
 * results do nothing. Each branch writes currentGiwifi before updating, so the next result
 * compares against the new value.
 */
package com.melmevex.gwifi.functions.home;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.domain.CheckResult;
import com.melmevex.gwifi.util.NetworkUtil;

class OnlineStateCallback implements ResultCallback {

    final WifiFragment page;

    OnlineStateCallback(WifiFragment page){
        this.page = page;
    }

    @Override
    public void onResult(Object checkResultObj) {
        if (!NetworkUtil.getInstance(GBApplication.getInstance()).isWifiConnected()) {
            page.setConnectStatus(WifiFragment.ConnectStatus.DISCONNECTED);
        } else {
            CheckResult result = (CheckResult) checkResultObj;
            // States 0, 1 and 2 lead to FAILED, LOGIN and SUCCESS; other values do nothing.
            switch (result.getOnlineState()) {
                case 0:
                    if(WifiFragment.currentStatus != WifiFragment.ConnectStatus.FAILED || WifiFragment.currentGiwifi != result.isGiwifi()){
                        WifiFragment.currentGiwifi = result.isGiwifi();
                        page.resetState();
                        page.setConnectStatus(WifiFragment.ConnectStatus.FAILED, result.isGiwifi());
                    }
                    break;
                case 1:
                    // retryCount is reset for states 1 and 2 but not for 0.
                    page.retryCount = 0;
                    if((WifiFragment.currentStatus != WifiFragment.ConnectStatus.LOGIN || WifiFragment.currentGiwifi != result.isGiwifi())) {
                        WifiFragment.currentGiwifi = result.isGiwifi();
                        page.setShowMode(WifiFragment.ShowMode.OneKeyShow);
                        // Coming from SUCCESS, the page state is kept and the one-key view is
                        // shown; from any other status, the state is reset first. Both paths set
                        // status text 8 and the connect label, and record LOGIN directly rather
                        // than through setConnectStatus.
                        if(WifiFragment.currentStatus != WifiFragment.ConnectStatus.SUCCESS){
                            page.resetState();
                            page.statusText.setText(page.statusTexts[8]);
                            page.actionButton.setText(page.connectLabel);
                            WifiFragment.currentStatus = WifiFragment.ConnectStatus.LOGIN;
                        }else{
                            page.statusText.setText(page.statusTexts[8]);
                            page.actionButton.setText(page.connectLabel);
                            WifiFragment.currentStatus = WifiFragment.ConnectStatus.LOGIN;
                            page.showOneKey(result.isGiwifi());
                        }
                    }
                    break;
                case 2:
                    page.retryCount = 0;
                    if(WifiFragment.currentStatus != WifiFragment.ConnectStatus.SUCCESS || WifiFragment.currentGiwifi != result.isGiwifi()){
                        WifiFragment.currentGiwifi = result.isGiwifi();
                        page.setConnectStatus(WifiFragment.ConnectStatus.SUCCESS, result.isGiwifi());
                    }
                    break;
            }
        }
    }
}
