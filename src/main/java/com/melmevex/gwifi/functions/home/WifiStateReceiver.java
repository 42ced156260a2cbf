/*
 * On every broadcast it receives, asks WifiFragment to schedule a connection check with a delay of
 * 0.
 */
package com.melmevex.gwifi.functions.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiStateReceiver extends BroadcastReceiver {

    final WifiFragment page;

    WifiStateReceiver(WifiFragment page){
        this.page = page;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        page.scheduleCheck(0);
    }
}
