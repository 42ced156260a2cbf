/*
 * Handles a Wi-Fi check result for WifiFragment. For a giwifi network, it hides the loading views
 * and, when the page wants auth checked, either authenticates at auth state 1 or shows the auth
 * page when no auth info came back. For other networks, it switches to GwifiShow and shows either
 * the offline state or the online text.
 */
package com.melmevex.gwifi.functions.home;

import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.base.manager.ConnectionManager;
import com.melmevex.gwifi.domain.CheckResult;

class WifiCheckCallback implements ResultCallback {

    final WifiFragment page;

    WifiCheckCallback(WifiFragment page) {
        this.page = page;
    }

    @Override
    public void onResult(Object checkResultObj) {
        CheckResult result = (CheckResult) checkResultObj;
        if (result.isGiwifi()) {
            page.hideLoadingViews();
            if (page.shouldCheckAuth()) {
                // Auth info that is present with a state other than 1 does nothing.
                if (result.getAuthInfo() != null) {
                    if (result.getAuthInfo().getAuthState() == 1) {
                        ConnectionManager.getInstance().authenticate(page.authTarget);
                    }
                } else {
                    page.loadingAnimation.stop();
                    if (page.loadingDialog != null) {
                        page.loadingDialog.hide();
                    }
                    page.showAuthPage();
                }
            }
        } else {
            page.setShowMode(WifiFragment.ShowMode.GwifiShow);
            // Only online state 2 counts as online here; it hides the dialog and shows status text
            // 10.
            if (result.getOnlineState() != 2){
                page.showOfflineState();
            }else{
                if (page.loadingDialog != null) {
                    page.loadingDialog.hide();
                }
                page.statusText.setText(page.statusTexts[10]);
            }
        }
    }
}
