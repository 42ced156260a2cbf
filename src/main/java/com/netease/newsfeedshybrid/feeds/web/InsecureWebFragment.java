package com.netease.newsfeedshybrid.feeds.web;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 该fragment加载不验证数字证书的https网络。
 */
public class InsecureWebFragment extends BaseWebFragment {
    @Override
    public void setupWebView() {
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            // 忽略证书错误，继续加载页面
            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                handler.proceed();
            }
        });

        webView.loadUrl(url);
    }

    public static InsecureWebFragment newInstance(String url) {
        InsecureWebFragment insecureWebFragment = new InsecureWebFragment();
        insecureWebFragment.url = url;
        return insecureWebFragment;
    }
}
