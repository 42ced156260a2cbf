/*
 * WebView client that picks which URLs the app handles itself and updates the activity when pages
 * start, finish or fail. Links go first to the JS2App handler; then phone and SMS links go to the
 * system, and the app's own scheme starts a network check. A failed load records errorUrl and
 * loadError, which onPageFinished and the retry button in ClickListener read to show or clear the
 * error state.
 */
package com.melmevex.gwifi.functions.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.js2app.Js2AppUtil;
import com.melmevex.gwifi.util.AuthChecker;
import com.melmevex.gwifi.util.GBLog;
import com.melmevex.gwifi.util.StringUtil;

/**
 * Page客户端
 */
class PageClient extends WebViewClient {
	final BackWebViewActivity activity;

	PageClient(final BackWebViewActivity activity) {
		super();
		this.activity = activity;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		GBLog.debug("shouldOverrideUrlLoading:" + url);
		// 进行JS2App处理并加载URL地址
		if (Js2AppUtil.processURL(view, url)) {
			return true;
		}
		// Decoding comes after the JS2App check, so that handler sees the raw URL while the checks
		// below compare against the decoded form.
		url = Uri.decode(url);

		if (url.startsWith("tel:") || url.startsWith("sms:")) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			this.activity.startActivity(intent);
			return true;
		} else if (url.equals("melmevex://com.melmevex.gwifi")) {
			AuthChecker.checkNetwork(GBApplication.getInstance(),
					new GiwifiCheckCallback(PageClient.this));
			return true;
		}
		// false lets the WebView load the URL itself.
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// The cookie for each finished URL overwrites a static field shared across instances.
		BackWebViewActivity.cookie = CookieManager.getInstance().getCookie(url);

		if (activity.webView != null) {
			if (((view != null) && (!StringUtil.isEmpty(view.getTitle())))
					&& (view.getTitle().indexOf("http://") != 0)) {
				if (activity.titleType == 0) {
					activity.titleView.setText(view.getTitle());
				}
			}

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

			activity.progressBar.setVisibility(View.GONE);
			// The error path runs when an error was flagged or when the finished URL equals the
			// recorded errorUrl, e.g. the empty page loaded under failingUrl. loadError is then
			// cleared, while errorUrl stays until the retry in ClickListener clears it.
			activity.loadError = activity.loadError || url.equals(activity.errorUrl);
			if (activity.loadError) {
				activity.showErrorState();
				activity.loadError = false;
			}
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity.loadError = true;
		// 当加载错误时，
		if (activity.webView != null) {
			activity.errorUrl = failingUrl;
			// The failed page is replaced by empty content whose base URL and history URL are both
			// failingUrl.
			activity.webView.loadDataWithBaseURL(failingUrl, "", "text/html",
					"utf-8", failingUrl);
		}
		activity.showErrorState();

		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.pageStartTime = System.currentTimeMillis();
	}

}
