/*
 * Handles messages for the activity, where what 1 makes the web view invisible while it keeps its
 * layout space, and other codes are ignored; the null check covers a message arriving after the
 * view is gone.
 */
package com.melmevex.gwifi.functions.webview;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class WebViewHandler extends Handler {

    final WebViewActivity activity;

    WebViewHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (activity.webView != null) {
                    activity.webView.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
}
