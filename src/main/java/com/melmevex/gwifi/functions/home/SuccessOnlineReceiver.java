/*
 * Reloads the HomePostFragment home data whenever the broadcast it is registered for arrives.
 */
package com.melmevex.gwifi.functions.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 上网成功后重新加载首页数据
 */
class SuccessOnlineReceiver extends BroadcastReceiver {
    final HomePostFragment fragment;

    SuccessOnlineReceiver(HomePostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skipped when the fragment is not attached, since the broadcast can arrive after it has
        // left.
        if (fragment.isAdded()) {
            fragment.loadHomeData();
        }
    }
}
