/*
 * Web fragment that installs a plain WebChromeClient and a WebViewClient that cancels loading on
 * any TLS certificate error, then loads url.
 */
package com.netease.newsfeedshybrid.feeds.web;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 该fragment加载https网络，证书错误时停止加载。
 */
public class InsecureWebFragment extends BaseWebFragment {
    @Override
    public void setupWebView() {
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            // 证书错误时取消加载页面
            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                // Cancelling the handler stops the page rather than proceeding past the
                // certificate error.
                handler.cancel();
            }
        });

        webView.loadUrl(url);
    }

    public static InsecureWebFragment newInstance(String url) {
        InsecureWebFragment insecureWebFragment = new InsecureWebFragment();
        // The url is set before the view exists, so setupWebView loads it.
        insecureWebFragment.url = url;
        return insecureWebFragment;
    }
}
