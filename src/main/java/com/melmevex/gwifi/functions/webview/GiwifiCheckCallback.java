/*
 * Handles the network check that PageClient starts for the app's own URL scheme. On a recognized
 * network it flags the activity, sends message 1 to its handler and requests the authorization
 * state. It passes itself to ReloadCallback, which reaches the activity through webClient.
 */
package com.melmevex.gwifi.functions.webview;

import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.base.manager.ConnectionManager;
import com.melmevex.gwifi.domain.CheckResult;

/**
 * Giwifi检查回调
 */
class GiwifiCheckCallback implements ResultCallback {
    final PageClient webClient;

    GiwifiCheckCallback(final PageClient webClient) {
        this.webClient = webClient;
    }

    @Override
    public void onResult(Object object) {
        final CheckResult checkResult = (CheckResult) object;
        // Any other result ends here, with no message or follow-up check.
        if (checkResult.isGiwifi()) {
            webClient.activity.giwifiChecked = true;
            webClient.activity.handler.sendMessage(webClient.activity.handler.obtainMessage(1));
            ConnectionManager.getInstance().checkAuth(new ReloadCallback(GiwifiCheckCallback.this));
        }
    }

}
