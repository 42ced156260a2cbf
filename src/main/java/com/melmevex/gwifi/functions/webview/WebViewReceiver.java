package com.melmevex.gwifi.functions.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmevex.gwifi.util.GwifiConstants;

class WebViewReceiver extends BroadcastReceiver {

    final WebViewActivity activity;

    WebViewReceiver(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only refreshWebKey broadcasts act; they reload whatever currentUrl holds when the
        // broadcast arrives.
        if (intent.getAction().equals(GwifiConstants.refreshWebKey)) {
            activity.refreshPage(activity.currentUrl);
        }
    }
}
