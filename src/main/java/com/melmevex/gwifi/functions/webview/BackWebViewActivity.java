/*
 * Shows one web page with its own title bar, navigation buttons, and loading and reload overlays.
 * onCreate reads the url, title and type extras and sets up the WebView with PageClient,
 * ChromeClient and the auth_obj bridge. It then registers two broadcast receivers and starts the
 * first load. Later loads go through dispatchRefresh, which resets the error fields and clears
 * history a second later. Full-screen video enters through dispatchShowCustomView and ends in
 * hideCustomView on back or pause; onDestroy unregisters both receivers and destroys the WebView,
 * leaving webView null.
 */
package com.melmevex.gwifi.functions.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.AuthChecker;
import com.melmevex.gwifi.util.VersionUtil;

/**
 * 网页界面 with back / forward / refresh, a copy-URL menu, a reload overlay on errors, full-screen
 * video and the GiWiFi auth check (the melmevex://com.melmevex.gwifi link and the page's auth_obj).
 * Extras: url, title, type (titleType: 0 shows the page's own title).
 */
public class BackWebViewActivity extends BaseActivity2 {

	public static final int FILE_CHOOSER_REQUEST_CODE = 2;

	/** The cookie of the last page finished, for the requests the page leads to. */
	static String cookie;

	WebView webView;
	ImageView backButton;
	ImageView forwardButton;
	ProgressBar progressBar;
	TextView titleView;
	PopupWindow popupWindow;
	RelativeLayout reloadLayout;
	View loadingLayout;

	/** The URL the page was opened with; pageUrl is the same, kept for refresh and copy. */
	String url;
	String pageUrl;
	/**
	 * Empty rather than null at start and again after every dispatchRefresh.
	 */
	String errorUrl = "";
	int titleType;
	boolean loadError;
	boolean giwifiChecked;
	boolean titleRecorded;
	long pageStartTime;
	ValueCallback<Uri> uploadCallback;
	Bitmap videoPoster;
	View videoLoadingView;

	final HideHandler handler = new HideHandler(this);
	private final ClickListener clickListener = new ClickListener(this);
	private AuthReceiver authReceiver;
	private FinishReceiver finishReceiver;

	private View customView;
	private FrameLayout fullscreenContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, together with the page name, so both are in place while the
		// base class's onCreate runs.
		AppPreferences.getInstance().setHasTitle(true);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		pageUrl = url;
		titleType = intent.getIntExtra("type", 0);
		String title = intent.getStringExtra("title");
		setPageName(title + "网页界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_web_view_activity);
		// Applied after setContentView; the lookups below search the whole window, title bar
		// included.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.web_view_title_bar);

		titleView = (TextView) findViewById(android.R.id.title);
		titleView.setText(title);
		titleView.setOnClickListener(clickListener);
		findViewById(R.id.linear).setOnClickListener(clickListener);
		findViewById(R.id.web_view_menu).setOnClickListener(clickListener);
		backButton = (ImageView) findViewById(R.id.back_url);
		forwardButton = (ImageView) findViewById(R.id.forward_url);
		backButton.setOnClickListener(clickListener);
		forwardButton.setOnClickListener(clickListener);
		findViewById(R.id.refresh_url).setOnClickListener(clickListener);
		progressBar = (ProgressBar) findViewById(R.id.WebViewProgress);
		// WebView reports page progress from 0 to 100, so with this max that value fits the bar as
		// it is.
		progressBar.setMax(100);
		reloadLayout = (RelativeLayout) findViewById(R.id.check_reload_rl);
		reloadLayout.setOnClickListener(clickListener);
		loadingLayout = findViewById(R.id.loading_view);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setGeolocationEnabled(true);
		// The page reaches this object as window.auth_obj; only its @JavascriptInterface methods
		// can be called from script.
		webView.addJavascriptInterface(new AuthJsInterface(this), "auth_obj");
		webView.setWebViewClient(new PageClient(this));
		webView.setWebChromeClient(new ChromeClient(this));

		authReceiver = new AuthReceiver(this);
		// Registered once per onCreate and unregistered in onDestroy; unregisterReceiver throws
		// for a receiver that was never registered, so the two must stay paired.
		VersionUtil.registerNotExported(this, authReceiver, new IntentFilter(AppConstants.REFRESH_WEB_KEY));
		finishReceiver = new FinishReceiver(this);
		VersionUtil.registerNotExported(this, finishReceiver, new IntentFilter(AppConstants.ACTION_AFTER_AUTH_JUMP));

		// The loading overlay is up before the first load starts and stays until hideLoadingState
		// or showErrorState clears it.
		showLoadingState();
		webView.loadUrl(url);
	}

	/** The page's auth_obj: authLoad() runs the GiWiFi check and, when it passes, the auth check. */
	static final class AuthJsInterface {
		final BackWebViewActivity activity;

		AuthJsInterface(BackWebViewActivity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void authLoad() {
			// Script calls this on a WebView background thread, not the main thread; the check
			// gets the application context rather than the activity.
			AuthChecker.checkNetwork(GBApplication.getInstance(), new AuthCheckCallback(this));
		}
	}

	/** Loads url again in a visible web view, and forgets the pages before it. */
	static void dispatchRefresh(BackWebViewActivity activity, String url) {
		// webView is null after onDestroy, so a refresh that arrives later does nothing.
		if (activity.webView == null) {
			return;
		}
		activity.loadError = false;
		activity.errorUrl = "";
		activity.showLoadingState();
		// Made visible whatever state an earlier load left it in.
		activity.webView.setVisibility(View.VISIBLE);
		activity.webView.loadUrl(url);
		// Posted 1000 ms later through the WebView's own queue instead of run now, so it runs
		// after the new load has begun.
		activity.webView.postDelayed(new ClearHistoryTask(activity), 1000);
	}

	/**
	 * A static entry point so ChromeClient, which holds only the activity, can reach the private
	 * showCustomView.
	 */
	static void dispatchShowCustomView(BackWebViewActivity activity, View view,
			WebChromeClient.CustomViewCallback callback) {
		activity.showCustomView(view, callback);
	}

	/**
	 * The loading and reload overlays are never shown together; hideLoadingState below leaves the
	 * reload overlay as it is.
	 */
	void showLoadingState() {
		reloadLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	void hideLoadingState() {
		loadingLayout.setVisibility(View.GONE);
	}

	void showErrorState() {
		loadingLayout.setVisibility(View.GONE);
		reloadLayout.setVisibility(View.VISIBLE);
	}

	void showMoreMenu() {
		// Builds a new PopupWindow on every call and keeps it in popupWindow; passing true makes
		// it focusable, and the copy row shares the activity's clickListener.
		View menu = getLayoutInflater().inflate(R.layout.web_spin_item, null);
		LinearLayout copyButton = (LinearLayout) menu.findViewById(R.id.web_linear);
		copyButton.setOnClickListener(clickListener);
		popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menu.setOnTouchListener(new TouchDismissListener(this));
	}

	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// Only one full-screen view at a time: a second request is declined at once by telling its
		// callback the view is hidden.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		// Forces landscape, lays the view over the whole decor view in a FullscreenContainer and
		// makes the window full screen; hideCustomView undoes each of these.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		fullscreenContainer = new WebViewActivity.FullscreenContainer(this);
		fullscreenContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		decor.addView(fullscreenContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		customView = view;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Kept so hideCustomView can hand the video back to the WebView later.
		customViewCallback = callback;
	}

	void hideCustomView() {
		// Does nothing when no view is shown, which lets onPause call it every time.
		if (customView != null) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// setFlags with value 0 and mask FLAG_FULLSCREEN clears only that flag.
			getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((FrameLayout) getWindow().getDecorView()).removeView(fullscreenContainer);
			fullscreenContainer = null;
			customView = null;
			customViewCallback.onCustomViewHidden();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the file chooser's result is taken, and only while a callback is waiting; a cancel
		// or missing data sends null.
		if (requestCode == FILE_CHOOSER_REQUEST_CODE && uploadCallback != null) {
			uploadCallback.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
			// Cleared so a later result cannot reach a callback that already has its value;
			// WebView opens no new chooser while a callback is still pending.
			uploadCallback = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves full-screen video, then goes back in history, and finishes only when
		// there is no history; the key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (customView != null) {
				hideCustomView();
			} else if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
		// Pausing closes full-screen video and restores portrait, so video never stays full screen
		// in the background.
		hideCustomView();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onDestroy() {
		// The receivers go first, then loading stops and the WebView is destroyed; webView is then
		// null, which dispatchRefresh checks for.
		unregisterReceiver(authReceiver);
		unregisterReceiver(finishReceiver);
		webView.stopLoading();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}
}
