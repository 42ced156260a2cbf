/*
 * Reloads the activity's currentUrl through refreshPage when a broadcast with action
 * AppConstants.REFRESH_WEB_KEY arrives, and ignores any other action; the action must be non-null
 * because equals is called on it.
 */
package com.melmevex.gwifi.functions.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmevex.gwifi.util.AppConstants;

class WebViewReceiver extends BroadcastReceiver {

    final WebViewActivity activity;

    WebViewReceiver(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(AppConstants.REFRESH_WEB_KEY)) {
            activity.refreshPage(activity.currentUrl);
        }
    }
}
