// Stand-in for the Baidu Mobads SDK (com.baidu.mobad.feeds.NativeResponse): one native ad; the stand-in never
// delivers any.
package com.baidu.mobad.feeds;

import android.webkit.WebView;

public interface NativeResponse {
	WebView getWebView();
}
