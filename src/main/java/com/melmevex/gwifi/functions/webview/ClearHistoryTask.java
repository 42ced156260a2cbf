/*
 * Runnable that clears the back/forward history of the activity's WebView; it must run on the
 * thread that owns that WebView.
 */
package com.melmevex.gwifi.functions.webview;

/**
 * 
 * 清除记录
 */
class ClearHistoryTask implements Runnable {
	final BackWebViewActivity activity;
	
	ClearHistoryTask(final BackWebViewActivity activity){
		this.activity=activity;
	}
	
	public void run() {
		this.activity.webView.clearHistory();
		
	}
}
