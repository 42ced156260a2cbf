/*
 * Routes navigations, updates the back and forward icons when a page finishes, and replaces a
 * failed load with an empty page plus the error state. The restored flag links the two:
 * onReceivedError sets it before loading the blank page, and the following onPageFinished shows
 * the error state again and clears it.
 */
package com.melmevex.gwifi.functions.webview;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.util.GBLog;

class WebViewPageClient extends WebViewClient {

    final WebViewActivity activity;

    WebViewPageClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        GBLog.debug("shouldOverrideUrlLoading:" + url);
        // Matching is done on the percent-decoded URL, so an encoded "tel%3A..." still hits the
        // prefix checks; web links are opened with the original URL.
        String newUrl = Uri.decode(url);
        // Returning true tells the web view not to load the URL itself, which covers tel/sms
        // links, the app's own scheme and links opened elsewhere.
        boolean result = true;
        if (newUrl.startsWith("tel:") || newUrl.startsWith("sms:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
            activity.startActivity(intent);
        } else if (newUrl.equals("melmevex://com.melmevex.gwifi")) {
            // the app's own scheme is consumed without loading it
        } else {
            WebView.HitTestResult hr = view.getHitTestResult();
            // A nonzero hit-test type (0 is HitTestResult.UNKNOWN_TYPE) means an element under a
            // touch is known, so the link opens in a new page through BaseActivity.openWebPage;
            // otherwise result becomes false and the web view loads it in place.
            if (hr != null && hr.getType() != 0) {
                BaseActivity.openWebPage(url, "");
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity.webView != null) {
            if (activity.webView.canGoBack()) {
                activity.backButton.setImageResource(R.drawable.web_back_icon_enable);
            } else {
                activity.backButton.setImageResource(R.drawable.web_back_icon);
            }
            if (activity.webView.canGoForward()) {
                activity.forwardButton.setImageResource(R.drawable.web_forward_icon_enable);
            } else {
                activity.forwardButton.setImageResource(R.drawable.web_forward_icon);
            }
            activity.progressBar.setVisibility(View.INVISIBLE);
            // The blank page and any load finishing while restored is set both end in the error
            // view, and clearing the flag means only one page load is affected.
            if (activity.restored || url.equals("about:blank")) {
                activity.showErrorState();
                activity.restored = false;
            }
        }
    }

    //报告错误信息
    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        GBLog.error("errorCode:" + errorCode + ",description" + description
                + ",failingUrl" + failingUrl);
        // The flag is set before the empty page loads, so that page's onPageFinished sees it.
        activity.restored = true;
        if (activity.webView != null) {
            // Empty HTML with a null base URL replaces the web view's own error page, and this
            // reports as about:blank when it finishes.
            activity.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8",
                    null);
        }
        activity.showErrorState();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
