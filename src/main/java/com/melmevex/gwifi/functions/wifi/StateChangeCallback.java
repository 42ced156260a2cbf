/*
 * Turns a network check result into a refresh of the receiver's state. Online states 0, 1 and 2
 * are matched against WifiFragment's static FAILED, LOGIN and SUCCESS statuses, and the receiver's
 * resultPending flag is cleared for these. refreshState runs only when the fragment's status or
 * its giwifiConnected flag disagrees with the result, and any other state changes nothing.
 */
package com.melmevex.gwifi.functions.wifi;

import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.domain.CheckResult;
import com.melmevex.gwifi.functions.home.WifiFragment;

class StateChangeCallback implements ResultCallback {

    final CheckNetWorkReceiver receiver;

    StateChangeCallback(CheckNetWorkReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onResult(Object result) {
        CheckResult checkResult = (CheckResult) result;
        switch (checkResult.getOnlineState()) {
            case 0:
                receiver.resultPending = false;
                // For example, a result of 0 with isGiwifi true while the fragment is FAILED and
                // giwifiConnected is true skips the refresh, but if giwifiConnected were false it
                // refreshes.
                if (!((WifiFragment.connectStatus == WifiFragment.ConnectStatus.FAILED) && (WifiFragment.giwifiConnected == checkResult.isGiwifi()))) {
                    receiver.refreshState();
                }
                break;
            case 1:
                receiver.resultPending = false;
                if (!((WifiFragment.connectStatus == WifiFragment.ConnectStatus.LOGIN) && (WifiFragment.giwifiConnected == checkResult.isGiwifi()))) {
                    receiver.refreshState();
                }
                break;
            case 2:
                receiver.resultPending = false;
                if (!((WifiFragment.connectStatus == WifiFragment.ConnectStatus.SUCCESS) && (WifiFragment.giwifiConnected == checkResult.isGiwifi()))) {
                    receiver.refreshState();
                }
                break;
        }
    }
}
