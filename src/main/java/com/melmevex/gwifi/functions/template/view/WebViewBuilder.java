/*
 * Builds a template view that loads one web page, chosen from the JSON "news_list" array, into a
 * WebView with a progress bar and a LoadingView overlay. A WebViewHolder stored as the tag of both
 * the WebView and the LoadingView carries the widgets plus currentUrl and hasError, and each
 * callback gets it back from the tag. The WebViewClient routes links and handles page finish and
 * errors, the WebChromeClient drives the progress bar and geolocation prompts, and a page-script
 * object named auth_obj and the retry listener also change the overlay. Loading begins with
 * startLoading() and ends through finishLoading() or hideLoadingView().
 */
package com.melmevex.gwifi.functions.template.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.js2app.Js2AppUtil;
import com.melmevex.gwifi.util.CommandParser;
import com.melmevex.gwifi.util.GBLog;
import com.melmevex.gwifi.widget.LoadingView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewBuilder implements TemplateBuilder{

	/**
	 * One listener instance serves every view this builder makes; it finds the right holder
	 * through the tag of the clicked LoadingView.
	 */
	private LoadingView.LoadingListener reloadListener = new LoadingView.LoadingListener() {
		@Override
		public void onRetry(View v) {
			WebViewHolder webViewHolder = (WebViewHolder) v.getTag();
			webViewHolder.startLoading();
			// Clearing currentUrl before the reload means the URL match in onPageFinished fails
			// for the reloaded page, so from there only hasError or progress past 30 ends the
			// loading state.
			webViewHolder.currentUrl = "";
			webViewHolder.webView.reload();
		}
	};
	
	
	@Override
	public View createView(Context context, ViewGroup parent, JSONObject jsonData, FragmentManager fragmentManager) throws JSONException {
		if(jsonData == null){
			return null;
		}
		View view = null;

		JSONArray data = jsonData.getJSONArray("news_list");
		String targetUrl = "";
		
		// The loop stops at the first entry that passes either check, and the second branch adds
		// CommandParser.getUserParams(context) after the news URL.
		for (int i = 0; i < data.length(); i++) {
			// The cast throws ClassCastException, not JSONException, when an entry is not a JSON
			// object.
			JSONObject json = (JSONObject) data.get(i);
			String channel = json.getString("channel");
			if (channel.equals("")) {
				targetUrl = json.getString("news_url");
				break;
			} else if (channel.equals("")) {
				targetUrl = json.getString("news_url") + CommandParser.getUserParams(context);
				break;
			}
		}
		
		view = LayoutInflater.from(context).inflate(R.layout.tp_web_view, parent, false);
		WebViewHolder h = new WebViewHolder();
		h.progressBar = (ProgressBar) view.findViewById(R.id.WebViewProgress);
		h.progressBar.setMax(100);
		h.webView = (WebView) view.findViewById(R.id.webview);
		h.webView.getSettings().setBuiltInZoomControls(true);
		h.webView.getSettings().setJavaScriptEnabled(true);
		h.webView.getSettings().setUseWideViewPort(true);
		h.webView.getSettings().setSupportZoom(true);

		h.webView.getSettings().setGeolocationEnabled(true);// 地理定位需要
		h.webView.getSettings().setGeolocationDatabasePath(context.getFilesDir().getPath());	// 地理定位需要
		// The bridge is registered before the first loadUrl, so scripts on the first page can
		// already call auth_obj.authLoad().
		h.webView.addJavascriptInterface(new JsAuthBridge(h), "auth_obj");

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			h.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 启用缓存
		}
		h.webView.getSettings().setDomStorageEnabled(true);// 启用存储机制
		h.webView.getSettings().setSaveFormData(true); // 启用保存表单数据
		h.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 适应屏幕
		h.webView.getSettings().setLoadWithOverviewMode(true);// 适应屏幕
		// The holder must be the tag before any load starts, because every client callback casts
		// view.getTag() to WebViewHolder.
		h.webView.setTag(h);
		h.webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				GBLog.info("shouldOverrideUrlLoading:" + url);
				boolean ret = false;
				WebViewHolder h = (WebViewHolder) view.getTag();
				// Js2AppUtil.processURL gets the first chance at each URL; returning true stops
				// the WebView from loading it itself.
				if (Js2AppUtil.processURL(view, url)) {
					ret = true;
				} else {
					// The URL is percent-decoded before the prefix checks and before it is handed
					// to an intent or to openUrl.
					String mUrl = Uri.decode(url);
					if (mUrl.startsWith("")) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
						// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
						// the application context, not from an activity.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						GBApplication.getInstance().startActivity(i);
						ret = true;
					} else if (mUrl.startsWith("sms:")) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						GBApplication.getInstance().startActivity(i);
						ret = true;
					} else if (mUrl.equals("")) {
						h.finishLoading();
						ret = true;
					} else {
						// A hit-test type other than UNKNOWN_TYPE sends the URL to
						// BaseActivity2.openUrl; otherwise ret stays false and the WebView loads
						// it in place.
						WebView.HitTestResult hit = view.getHitTestResult();
						if (hit != null && hit.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
							BaseActivity2.openUrl(mUrl, "", 1);
							ret = true;
						} else {
							ret = false;
						}
					}

				}
				return ret;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				WebViewHolder h = (WebViewHolder) view.getTag();
				CookieManager.getInstance().getCookie(url);
				if (view != null) {
					h.progressBar.setVisibility(View.GONE);
					// The overlay is finished here only after an error, or when the finished URL
					// equals currentUrl, which onReceivedError sets to the failing URL. hasError
					// is reset so a later normal page does not match.
					if (h.hasError || url.equals(h.currentUrl)) {
						h.finishLoading();
						h.hasError = false;
					}
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				WebViewHolder h = (WebViewHolder) view.getTag();
				h.hasError = true;
				if (view != null) {
					// The failing URL is recorded, then an empty document is loaded under it as
					// base URL, so the resulting onPageFinished sees hasError and a matching URL.
					h.currentUrl = failingUrl;
					view.loadDataWithBaseURL(failingUrl, "", "text/html", "utf-8", failingUrl);
				}
				h.finishLoading();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

		final WebView promptWebView = h.webView;
		h.webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				WebViewHolder h = (WebViewHolder) view.getTag();
				// At 100 the bar is hidden. Below that the bar tracks progress, and past 30 the
				// overlay is removed: at 31 the bar shows 31 and the LoadingView is GONE.
				if (newProgress >= 100) {
					h.progressBar.setVisibility(View.GONE);
				} else {

					if (h.progressBar.getVisibility() == View.GONE) {

						h.progressBar.setVisibility(View.VISIBLE);
					}
					try {
						// Any exception while updating the bar or the overlay is swallowed, so one
						// bad progress event does not stop later ones.
						h.progressBar.setProgress(view.getProgress());	
						if(view.getProgress()>30){
							h.hideLoadingView();
						}
						

					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				try {
					// The dialog uses the WebView's context, and AlertDialog needs an activity
					// context to show; if showing fails, the catch below denies the request.
					new AlertDialog.Builder(promptWebView.getContext())
							.setMessage(origin + " requests your location")
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The third argument false means the answer is not retained,
									// so the page is asked again on its next request.
									callback.invoke(origin, true, false);
								}
							})
							.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									callback.invoke(origin, false, false);
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									// Dismissing the dialog without a button counts as a denial,
									// so the callback always gets an answer.
									callback.invoke(origin, false, false);
								}
							})
							.show();
				} catch (Exception e) {
					callback.invoke(origin, false, false);
				}
			}

		});

		h.loadingView = (LoadingView) view.findViewById(R.id.loading_view);
		h.loadingView.setListener(reloadListener);
		h.loadingView.setTag(h);
		h.loadingView.setVisibility(View.VISIBLE);
		// The loading indicator is shown before loadUrl. It stays until progress passes 30, a
		// matching page finish, an error, or a call to authLoad.
		h.startLoading();
		h.webView.loadUrl(targetUrl);
		return view;
	}

	// exposed to page scripts as "auth_obj"
	class JsAuthBridge {
		private WebViewHolder holder;

		public JsAuthBridge(WebViewHolder wvh) {
			this.holder = wvh;
		}
		
		// WebView calls it on a background thread, so the views change on the UI thread.
		@JavascriptInterface
		public void authLoad() {
			GBLog.info("auth load");
			holder.webView.post(new Runnable() {
				@Override
				public void run() {
					holder.finishLoading();
				}
			});
		}
	}
	
	/**
	 * currentUrl and hasError are written by onReceivedError and the retry listener, and read by
	 * onPageFinished to decide when to finish loading.
	 */
	class WebViewHolder {
	    public WebView webView;
	    public ProgressBar progressBar;
	    public String currentUrl = "";
	    public boolean hasError;
	    public LoadingView loadingView;

	    /**
	     * Shows the loading indicator with the content, empty, no-network, timeout and hint parts
	     * hidden; the error view is shown again when LoadingView still reports it as showing.
	     */
	    public void startLoading() {
	        loadingView.setVisibility(View.VISIBLE);
	        loadingView.showLoadingIndicator();
	        loadingView.hideErrorView();
	        loadingView.hideContentView();
	        if (loadingView.isErrorShowing()) {
	            loadingView.showErrorView();
	        }
	        loadingView.hideEmptyState();
	        loadingView.hideNoNetwork();
	        loadingView.hideTimeoutView();
	        loadingView.hideLoadingHint();
	    }

	    /**
	     * Leaves the LoadingView visible and hides only its loading, retry, refresh, footer, tips
	     * and logo parts. hideLoadingView is the method that removes the overlay entirely by
	     * setting it GONE.
	     */
	    public void finishLoading() {
	        loadingView.setVisibility(View.VISIBLE);
	        
	        loadingView.hideLoadingAnimation();
	        loadingView.hideLoadingIndicator();
	        loadingView.hideRetryButton();
	        loadingView.hideRefresh();
	        loadingView.hideFooter();
	        loadingView.hideTips();
	        loadingView.hideLogo();
	    }
	    
	    public void hideLoadingView() {
	    	loadingView.setVisibility(View.GONE);
	    	loadingView.hideLoadingIndicator();
	    }
	    
	}
}
