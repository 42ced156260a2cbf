/*
 * Takes the Boolean authorization result requested by GiwifiCheckCallback. When authorized, the
 * activity is refreshed at its url through dispatchRefresh; otherwise the web view is blanked and
 * the error state is shown.
 */
package com.melmevex.gwifi.functions.webview;

import com.melmevex.gwifi.base.callback.ResultCallback;

/**
 * 
 * 回调
 */
class ReloadCallback implements ResultCallback {
	final GiwifiCheckCallback giwifiCallback;
	
	ReloadCallback(final GiwifiCheckCallback giwifiCallback){
		this.giwifiCallback=giwifiCallback;
	}

    /*
	* 重新加载页面
	* */
    @Override
    public void onResult(Object object) {
        boolean authorized = (Boolean) object;
        if (authorized) {
            BackWebViewActivity.dispatchRefresh(giwifiCallback.webClient.activity, giwifiCallback.webClient.activity.url);

        } else {
            // With no web view, a failed check does nothing. loadError is set before the blank
            // load, and PageClient.onPageFinished shows the error state whenever that flag is set,
            // then clears it.
            if (giwifiCallback.webClient.activity.webView != null) {
                giwifiCallback.webClient.activity.loadError = true;
                giwifiCallback.webClient.activity.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                giwifiCallback.webClient.activity.showErrorState();
            }
        }

    }

}
