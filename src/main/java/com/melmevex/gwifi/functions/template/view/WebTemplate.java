/*
 * Builds a template view that shows an item's layout_wap_url, after CommandParser.parseUrl, in a
 * WebView, with a LoadingWebView overlay that the WebHolder switches between loading, error and
 * page states. createView destroys the WebView kept in the shared holder field before it builds a
 * new one, so each instance keeps one live page. The WebViewClient sends links to Js2AppUtil, to
 * external apps, to the dialer or to BaseActivity2.openUrl. It records failed loads, which the
 * retry listener later loads again. Pages on the portal download host load only when the device is
 * on the hotspot and logged in; otherwise the error state shows with a message.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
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
import android.widget.RelativeLayout;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.js2app.Js2AppUtil;
import com.melmevex.gwifi.util.AccountManager;
import com.melmevex.gwifi.util.CommandParser;
import com.melmevex.gwifi.util.GBLog;
import com.melmevex.gwifi.util.LoginState;
import com.melmevex.gwifi.util.TextFormatUtil;
import com.melmevex.gwifi.widget.LoadingView;
import com.melmevex.gwifi.widget.LoadingWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebTemplate implements TemplateBuilder {
	/**
	 * Read at call time by the retry listener and some client branches, so they act on whichever
	 * holder createView built last; the page callbacks themselves take their holder from the
	 * WebView tag.
	 */
	WebHolder holder;
	/**
	 * One listener is made per template instance and handed to each new LoadingWebView in
	 * createView.
	 */
	private LoadingView.LoadingListener loadingListener = new LoadingView.LoadingListener() {

        @Override
        public void onRetry(View view) {
            // Retry path. currentUrl is set only for portal download URLs and otherwise stays "",
            // so every other page loads the failed URL again, or reloads when none failed.
            holder.showLoading();
            // failedUrl is cleared before loading, so onPageFinished for that URL no longer
            // matches it and the page is not treated as the blank error page again.
            String url = holder.failedUrl;
            holder.failedUrl = "";
            // Portal pages need both the hotspot connection and a successful login; each failed
            // condition sets its own message and shows the error state instead of loading.
            if(holder.currentUrl.contains("http://downloads.portal.example:8080")){
                if(AccountManager.getInstance().isConnectedToHotspot()){
                    if(AccountManager.getInstance().getLoginState()!=LoginState.SUCCESS){//未认证
                        holder.loadingView.setErrorMessage("请认证后浏览!");
                        holder.showError();
                    }else{
                        holder.webView.reload();
                        holder.webView.loadUrl(holder.currentUrl);
                    }
                }else{
                    holder.loadingView.setErrorMessage("请连接portalnet网络浏览!");
                    holder.showError();
                }
            }else if(TextFormatUtil.isEmpty(url)){
                holder.webView.reload();
            }else{
                holder.webView.loadUrl(url);
            }
        }
    };

	@Override
	public View createView(Context context, ViewGroup parent, JSONObject item,
                           FragmentManager fm) throws JSONException {

        // The previous WebView is detached from its container and destroyed before the holder
        // field is replaced, so the old page is released rather than left running.
        if(holder != null && holder.webView!= null && holder.container!=null){
            holder.webView.removeAllViews();
            holder.container.removeView(holder.webView);
            holder.webView.destroy();
        }
		if (item != null) {
			// getString throws JSONException when the key is missing; an empty value falls through
			// to the null return.
			String layout_wap_url = item.getString("layout_wap_url");
			if (!TextFormatUtil.isEmpty(layout_wap_url)) {
				// final so the geolocation callback below can compare requesting origins against
				// this URL.
				final String url = CommandParser.parseUrl(layout_wap_url);
                holder = new WebHolder();
                holder.container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.tp_web_view, parent, false);

				WebViewClient webClient;
				WebChromeClient chromeClient;
                RelativeLayout container = holder.container;
				holder.progressBar = (ProgressBar) container
						.findViewById(R.id.WebViewProgress);
                holder.progressBar.setMax(100);
				holder.webView = (WebView) container.findViewById(R.id.webview);
				holder.webView.getSettings().setBuiltInZoomControls(true);
				holder.webView.getSettings().setJavaScriptEnabled(true);
                holder.webView.getSettings().setUseWideViewPort(true);
				holder.webView.getSettings().setSupportZoom(true);
                holder.webView.getSettings().setGeolocationEnabled(true);
                holder.webView.getSettings().setGeolocationDatabasePath(context.getFilesDir().getPath());
                // Page scripts can call auth_obj.a() to switch this holder to the error state.
                holder.webView.addJavascriptInterface(new AuthJsInterface(holder), "auth_obj");
                if (Build.VERSION.SDK_INT >= 19) {
                    holder.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                }

                holder.webView.getSettings().setDomStorageEnabled(true);
                holder.webView.getSettings().setSaveFormData(true);
                holder.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                holder.webView.getSettings().setLoadWithOverviewMode(true);

                // The holder rides on the WebView as its tag, so each client callback gets the
                // state of the WebView that fired it.
                holder.webView.setTag(holder);
				webClient = new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
															String url) {
                        GBLog.info("shouldOverrideUrlLoading:"+url);
						WebHolder hd = (WebHolder)view.getTag();
						// Js2AppUtil looks first; when it handles the URL, returning true stops
						// the WebView from navigating.
						if (Js2AppUtil.processURL(view, url)) {
							return true;
						}else{
							Uri uri = Uri.parse(url);
		                    // These two schemes go to the system as a VIEW intent from the current
		                    // activity; true is returned even when no app handles them, so the
		                    // WebView never tries to load them itself.
		                    if("alipays".equals(uri.getScheme()) || "weixin".equals(uri.getScheme())){
		                        try{

		                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		                            GBApplication.getInstance().getCurrentActivity().startActivity(intent);

		                        }catch(ActivityNotFoundException anfe){

		                        }
								return true;
		                    } else {
								// The URL is decoded once here, so the tel:, sms: and melmevex checks
								// below compare the decoded form.
								String rawUrl = url;
								url = Uri.decode(url);
								if(url.startsWith("tel:")||url.startsWith("sms:")){//点击拨打电话或直接拨打电话,到相应的界面
									Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
									// Started from the application context, so a new task is needed
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									GBApplication.getInstance().startActivity(intent);
									return true;
								}else{
									// This exact URL is a signal from the page to show the error
									// state instead of navigating.
									if(url.equals("melmevex://com.melmevex.gwifi")){
										hd.showError();
										return true;
									}
									// Type 0 is HitTestResult.UNKNOWN_TYPE, meaning no known page
									// element was hit; such navigations return false and load
									// inside this WebView, while links with a hit type open
									// through BaseActivity2.openUrl with the undecoded URL.
									WebView.HitTestResult htr = view.getHitTestResult();
									if(htr!=null && htr.getType()!=0){
										// Portal links get the same hotspot and login checks as
										// createView, with a toast added to the error message.
										if(url.contains("http://downloads.portal.example:8080")){
											if(AccountManager.getInstance().isConnectedToHotspot()){
												if(AccountManager.getInstance().getLoginState()!=LoginState.SUCCESS){//未认证
							                    	holder.loadingView.setErrorMessage("请认证后浏览!");
													holder.showError();
													BaseActivity2.showToast("请认证后浏览!");
												}else{
													//已认证
													BaseActivity2.openUrl(rawUrl, "");
												}
							                }else{
							                	holder.loadingView.setErrorMessage("请连接portalnet网络浏览!");
												holder.showError();
												BaseActivity2.showToast("请连接portalnet网络浏览!");
							                }
										}else{
											 BaseActivity2.openUrl(rawUrl, "");
										}
										return true;
									}
									return false;
								}
							}
						}
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// The tag set in createView gives the holder of this page.
						WebHolder hd = (WebHolder)view.getTag();
						String cookie = CookieManager.getInstance().getCookie(
								url);
						if (view != null) {
							view.getSettings().setJavaScriptEnabled(true);
							hd.progressBar.setVisibility(View.GONE);
							// onReceivedError loads an empty page under failingUrl. Its finish
							// matches failedUrl, so the error state is shown again instead of the
							// blank page. failedUrl is cleared when retry loads it again.
							if(hd.loadFailed || url.equals(hd.failedUrl)){
								hd.showError();
                                // Cleared so a later successful page in the same WebView is not
                                // also shown as an error.
                                hd.loadFailed = false;
							}
							DisplayMetrics ds = new DisplayMetrics();
							int heightPixels = ds.heightPixels;
						}
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						// Marks the failure and replaces the page with an empty document under
						// failingUrl, so no built-in error page shows; failedUrl is kept for
						// retry.
						WebHolder hd = (WebHolder)view.getTag();
						hd.loadFailed = true;
						if (view != null) {
							view.getSettings().setJavaScriptEnabled(true);
							hd.failedUrl = failingUrl;
							view.loadDataWithBaseURL(failingUrl, "",
									"text/html", "utf-8", failingUrl);
						}
						hd.showError();
						super.onReceivedError(view, errorCode, description,
								failingUrl);
					}
				};
                holder.webView.setWebViewClient(webClient);

				chromeClient = new WebChromeClient() {
					// 100 or more only hides the bar; from 0 to 99 the bar shows the WebView's own
					// progress, and once progress passes 5 the page is revealed and the loading
					// overlay hidden.
					public void onProgressChanged(WebView view, int progress) {
						WebHolder hd = (WebHolder)view.getTag();
						if (progress >= 100) {
							hd.progressBar.setVisibility(View.GONE);
						} else {
							if (hd.progressBar.getVisibility() == View.GONE)
								hd.progressBar.setVisibility(View.VISIBLE);
							try {
								hd.progressBar.setProgress(view.getProgress());
                                if(view.getProgress()>5){
                                    hd.showWebView();
                                }
							} catch (Exception e) {

							}
						}
					}

                    @Override
                    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                        // Geolocation is allowed only when the requesting origin matches the
                        // template URL by scheme, host and port; false as the last argument means
                        // the answer is not kept, so each request is decided again.
                        callback.invoke(origin, isSameOrigin(origin, url), false);
                    }
				};
                holder.webView.setWebChromeClient(chromeClient);
                holder.loadingView = (LoadingWebView) holder.container.findViewById(R.id.loading_view);
				holder.loadingView.setLoadingListener(loadingListener);
                holder.loadingView.setTag(holder);
                holder.loadingView.setVisibility(View.VISIBLE);
                // The page starts hidden; showWebView is called only from onProgressChanged.
                holder.showLoading();
				// currentUrl is set only here, so only portal-hosted pages get the portal checks
				// again on retry.
				if(url.contains("http://downloads.portal.example:8080")){
	        		holder.currentUrl = url;
					if(AccountManager.getInstance().isConnectedToHotspot()){
						if(AccountManager.getInstance().getLoginState()!=LoginState.SUCCESS){//未认证
			            	holder.loadingView.setErrorMessage("请认证后浏览!");
				            holder.showError();
						}else{
							holder.webView.loadUrl(url);
			            }
					}else{
						holder.loadingView.setErrorMessage("请连接portalnet网络浏览!");
		            	holder.showError();
					}

	        	}else{
	        		holder.webView.loadUrl(url);
	        	}
				// The container is returned, not the WebView, so the overlay and progress bar come
				// with it.
				return holder.container;
			}
		}
		return null;
	}

    private static boolean isSameOrigin(String origin, String pageUrl) {
        if (origin == null || pageUrl == null) {
            return false;
        }
        Uri a = Uri.parse(origin);
        Uri b = Uri.parse(pageUrl);
        if (a.getScheme() == null || b.getScheme() == null || a.getHost() == null || b.getHost() == null) {
            return false;
        }
        return a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost().equalsIgnoreCase(b.getHost())
                && portOf(a) == portOf(b);
    }

    private static int portOf(Uri uri) {
        int port = uri.getPort();
        if (port != -1) {
            return port;
        }
        return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
    }

    /**
     * Per-page state shared by the retry listener, the client callbacks and AuthJsInterface;
     * loadingView must be set before any show method runs, since each one uses it without a null
     * check.
     */
    class WebHolder{
        public RelativeLayout container;
        public ProgressBar progressBar;
        /**
         * Set by onReceivedError and cleared by the next onPageFinished after it shows the error.
         */
        public boolean loadFailed;
        public WebView webView;
        public LoadingWebView loadingView;
        public String currentUrl="";
        /**
         * The URL of the last failed load; retry takes and clears it, and an empty value makes
         * retry reload instead.
         */
        public String failedUrl="";

        public void showLoading(){
            if(webView!=null){
                webView.setVisibility(View.GONE);
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingView.hideErrorImage();
            loadingView.hideRetryButton();
            loadingView.hideErrorHint();
            if (loadingView.isTipVisible()) {
                loadingView.hideTip();
            }
            loadingView.showLoadingImage();
            loadingView.showLoadingText();
            loadingView.hideErrorText();
            loadingView.startLoadingAnimation();
        }

        public void showError(){
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingView.hideLoadingImage();
            loadingView.stopLoadingAnimation();
            loadingView.hideLoadingText();
            loadingView.showErrorText();
            loadingView.showErrorImage();
            loadingView.showRetryButton();
            loadingView.showErrorHint();
        }

        /**
         * Error parts are left as they are; showLoading and showError reset them the next time the
         * overlay appears.
         */
        public void showWebView(){
            if(webView!=null){
                webView.setVisibility(View.VISIBLE);
            }
            loadingView.setVisibility(View.GONE);

            loadingView.stopLoadingAnimation();
        }

    }

    /**
     * Keeps the holder it was built with, so a call from a page still targets that page's views.
     */
    class AuthJsInterface{
        private WebHolder holder;

        public AuthJsInterface(WebHolder hd){
            holder = hd;
        }

        // Exposed to page scripts through "auth_obj"; the name is looked up by JavaScript.
        // WebView calls it on a background thread, so the views change on the UI thread.
        @JavascriptInterface
        public void a(){
            GBLog.info("auth load");
            holder.webView.post(new Runnable() {
                @Override
                public void run() {
                    holder.showError();
                }
            });
        }
    }
}
