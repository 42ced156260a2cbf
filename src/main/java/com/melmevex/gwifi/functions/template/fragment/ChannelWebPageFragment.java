/*
 * Shows one channel page in a WebView under a LoadingView overlay, built and configured the same
 * way as ChannelWebFragment: a numeric argument becomes a channel address, and any other text is
 * loaded as a URL. The WebViewClient switches the overlay between loading, error and content as
 * pages start, finish or fail. Here failedUrl alone records the failing address. It stays set
 * after an error, so every finish under that address shows the error view, and only the retry
 * button clears it just before reloading that address.
 */
package com.melmevex.gwifi.functions.template.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.widget.LoadingView;

/**
 * 频道对应的webview
 */
public class ChannelWebPageFragment extends Fragment {

    private RelativeLayout rootLayout;
    private WebView webView;
    private LoadingView loadingView;

    //失败的url地址，用于重试加载内容
    private String failedUrl = "";
    /**
     * True from onReceivedError until the next onPageFinished, which shows the error view and
     * resets it.
     */
    private boolean hasError = false;

    public ChannelWebPageFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_item, container, false);

        // Default channel when there are no arguments or the key is absent; getString with a
        // default returns it then, so channleId is never null.
        String channleId = "1001";

        Bundle args = getArguments();// 从activity传过来的Bundle
        if (args != null) {
            channleId = args.getString("channle_id", "1001");
        }
        webView = (WebView) rootLayout.findViewById(R.id.webview);

        loadingView = (LoadingView) rootLayout.findViewById(R.id.loading_view);

        // Set before any load so the retry button works for the first error.
        loadingView.setLoadingListener(retryListener);

        try {
            // A numeric id such as "1001" goes through loadChannel; text that does not parse,
            // including a full https address, throws NumberFormatException and is loaded directly
            // as a URL.
            int channel = Integer.valueOf(channleId);
            loadChannel(channel);
        } catch (Exception e) {
            loadUrl(channleId);
        }

        return rootLayout;
    }

    private void loadChannel(int channelId) {
        // The numeric id becomes the first path segment of a fixed base address.
        loadUrl("https://cpu.baidu.com/" + channelId + "/YOUR_APP_ID");
    }

    private void loadUrl(String url) {
        setupWebView(url);
    }

    /**
     * webview相关设置
     */
    private void setupWebView(String url) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        // 启用地理定位
        webView.getSettings().setGeolocationEnabled(true);
        // Cache mode is set explicitly only on API level 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setCacheMode(
                    WebSettings.LOAD_DEFAULT);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSaveFormData(true);

        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);// 自适应屏幕

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hr = view.getHitTestResult();
                // A non-zero hit type means a touched element, such as a link, started the
                // navigation, so BaseActivity2.openWebUrl opens it; type 0 (UNKNOWN_TYPE) loads in
                // this WebView. Returning true keeps the WebView from loading it again itself.
                if (hr != null && hr.getType() != 0) {
                    BaseActivity2.openWebUrl(url, "", 0);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                super.onPageStarted(view, url, facIcon);
                // Every page start, including the blank replacement page, shows the loading
                // overlay again.
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // hasError covers the single finish after an error; failedUrl is not cleared here,
                // so every later finish under that same address, such as the blank replacement
                // page, also shows the error view until retry clears it.
                if (hasError || url.equals(failedUrl)) {
                    showError();
                    hasError = false;
                } else {
                    showContent();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hasError = true;
                if (webView != null) {
                    // 避免加载失败时显示浏览器自带的错误提示界面
                    failedUrl = failingUrl;
                    // Empty HTML with failingUrl as base and history URL replaces the built-in
                    // error page while finishing under failingUrl, which the check in
                    // onPageFinished matches.
                    webView.loadDataWithBaseURL(failingUrl, "", "text/html",
                            "utf-8", failingUrl);
                }

                showError();
            }


        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress < 100) {
                    // Below 100, any getProgress value above 5 hides the overlay so partial
                    // content shows early; completion itself is left to onPageFinished.
                    if (webView.getProgress() > 5) {
                        showContent();
                    }
                }
            }
        });
        webView.loadUrl(url);
    }

    private LoadingView.LoadingListener retryListener = new LoadingView.LoadingListener() {
        @Override
        public void onRetry(View btn_retry) {
            // 重新加载
            showLoading();
            // The address is read and failedUrl cleared before the reload, so the reloaded page's
            // finish is not taken for the old error unless a new one arrives.
            String url = failedUrl;
            failedUrl = "";
            webView.loadUrl(url);
        }
    };

    public void showLoading() {
        // Error parts are hidden before loading parts are shown; the retry button is hidden only
        // when visible.
        loadingView.hideErrorImage();
        loadingView.hideErrorText();
        loadingView.hideErrorHint();
        if (loadingView.isRetryButtonVisible()) {
            loadingView.hideRetryButton();
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoadingImage();
        loadingView.showLoadingText();
        loadingView.showLoadingProgress();
        loadingView.startLoadingAnimation();
    }

    public void showError() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.hideLoadingImage();
        loadingView.stopLoadingAnimation();
        loadingView.hideLoadingText();
        loadingView.showErrorImage();
        if (!loadingView.isRetryButtonVisible()) {
            loadingView.showRetryButton();
        }
        loadingView.showErrorText();
        loadingView.showErrorHint();
    }

    public void showContent() {
        // Hiding the overlay also stops its animation.
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoadingAnimation();
    }

    @Override
    public void onDestroy() {
        // The checks cover a fragment destroyed before its view was created; the WebView is
        // detached from its parent before destroy.
        if (rootLayout != null && webView != null) {
            webView.removeAllViews();
            rootLayout.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }
}
