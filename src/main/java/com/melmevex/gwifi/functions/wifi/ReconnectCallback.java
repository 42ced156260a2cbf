/*
 * Handles a network check result for CheckNetWorkReceiver. Only when the result reports the giwifi
 * network and the shared connection's state is 8 does it ask ConnectionManager to reconnect, and
 * otherwise it does nothing. The result must be a CheckResult or the cast fails.
 */
package com.melmevex.gwifi.functions.wifi;

import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.base.manager.ConnectionManager;
import com.melmevex.gwifi.domain.CheckResult;

class ReconnectCallback implements ResultCallback {

    final CheckNetWorkReceiver receiver;

    ReconnectCallback(CheckNetWorkReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onResult(Object result) {
        if (((CheckResult) result).isGiwifi()) {
            if (ConnectionManager.getInstance().getConnection().getState() == 8) {
                ConnectionManager.getInstance().reconnect();
            }
        }
    }
}
