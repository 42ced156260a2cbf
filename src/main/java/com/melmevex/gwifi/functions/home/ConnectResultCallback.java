/*
 * Handles the result of a connection check for WifiFragment. It always closes the progress
 * indicator first. If Wi-Fi is connected, it maps the result's online state to a connect status
 * and clears the page's checking flag; otherwise it shows the disconnected status.
 */
package com.melmevex.gwifi.functions.home;

import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.domain.CheckResult;
import com.melmevex.gwifi.functions.download.NetworkUtils;
import com.melmevex.gwifi.util.NetworkUtil;

class ConnectResultCallback implements ResultCallback {
    final WifiFragment page;

    ConnectResultCallback(WifiFragment page) {
        this.page = page;
    }

    @Override
    public void onResult(Object checkResultObj) {
        // Dismissed before any branch, so the progress indicator closes even for disconnected or
        // unrecognised states.
        page.dismissProgress();
        if (NetworkUtil.getInstance(GBApplication.getInstance()).isWifiConnected()) {
            CheckResult result = (CheckResult) checkResultObj;
            // States 0, 1 and 2 map to FAILED, LOGIN and SUCCESS; any other value changes nothing
            // and leaves checking as it was.
            switch (result.getOnlineState()) {
                case 0:
                    // On failure, a toast is added only when no network is available at all.
                    if (!NetworkUtils.isNetworkAvailable(GBApplication.getInstance())) {
                        BaseActivity.showToast("网络歇菜了,请稍后尝试");
                    }
                    page.checking = false;
                    page.setConnectStatus(WifiFragment.ConnectStatus.FAILED,
                            result.isGiwifi());
                    break;

                case 1:
                    page.checking = false;
                    page.setConnectStatus(WifiFragment.ConnectStatus.LOGIN, result.isGiwifi());
                    break;

                case 2:
                    page.checking = false;
                    page.setConnectStatus(WifiFragment.ConnectStatus.SUCCESS,
                            result.isGiwifi());
                    break;
            }
        } else {
            // checking is not cleared on this path.
            page.setConnectStatus(WifiFragment.ConnectStatus.DISCONNECTED);
        }
    }
}
