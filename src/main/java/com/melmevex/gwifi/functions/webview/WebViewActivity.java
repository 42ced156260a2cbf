/*
 * Shows one web page in an embedded WebView, using the URL and title from the launching Intent,
 * with back, forward, refresh and close controls, a progress bar and a LoadingView overlay that
 * switches between loading and error states. onCreate reads the extras, wires the controls and
 * registers a receiver for the auth-success broadcast; initWebView then sets up the WebView's
 * settings and clients and starts the load. Page callbacks share state: errorOccurred carries an
 * error from onReceivedError to onPageFinished, and currentUrl is the address that retry, the copy
 * menu and pending navigation reuse. Full-screen video goes through showCustomView and
 * hideCustomView, which the back key and onPause also call.
 */
package com.melmevex.gwifi.functions.webview;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.functions.js.JsCallHandler;
import com.melmevex.gwifi.util.AccountManager;
import com.melmevex.gwifi.util.AnalyticsUtil;
import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.GBLog;
import com.melmevex.gwifi.util.VersionUtil;
import com.melmevex.gwifi.widget.LoadingView;

import java.lang.reflect.InvocationTargetException;

@Deprecated
public class WebViewActivity extends BaseActivity2 {
	private WebView webView;
	private ImageView backButton;
	private ImageView forwardButton;
	private ImageView refreshButton;
	private LinearLayout closeLayout; // 关闭按钮
	private ProgressBar progressBar;
	private PopupWindow menuPopup;
	private TextView titleText;
	private RelativeLayout navLayout;
	private LoadingView loadingView;

	private final int initialState = 1;
	/**
	 * Read once by handlePendingNavigation: the first call that sees it true resets it, so the
	 * auth broadcast and a later resume cannot both act on it.
	 */
	private boolean pendingNavigation = false;
	/**
	 * Built on first request by getDefaultVideoPoster and then returned every time.
	 */
	private Bitmap defaultVideoPoster = null;
	private View videoLoadingView = null;
	/**
	 * Taken from the "url" extra and not reassigned anywhere else in this class, so it stays the
	 * starting address even after the page navigates.
	 */
	private String currentUrl = "";
	private String originalUrl = "";
	private String pageTitle = "";
	private BroadcastReceiver networkReceiver;
	private boolean titleShown = false; // 钩子运行onReceivedTitle多次,避免多次触发钩子
	/**
	 * Set by onReceivedError and cleared by onPageFinished once the error overlay has been shown
	 * for that load.
	 */
	private boolean errorOccurred = false;

	/**
	 * onActivityResult matches this code to send the chosen file back to filePathCallback.
	 */
	public static final int FILE_CHOOSER_REQUEST_CODE = 2;

	// 全屏
	private View customView;
	private FrameLayout fullscreenContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;
	/**
	 * One static instance, used for both addView calls in showCustomView so the video and its
	 * container fill their parents.
	 */
	protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * Holds the page's upload callback from openFileChooser until onActivityResult; it is set to
	 * null after one delivery so it is answered only once.
	 */
	private ValueCallback<Uri> filePathCallback;

	/**
	 * Message what 1 hides the WebView; the null check matters because onDestroy sets webView to
	 * null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (webView != null) {
					webView.setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
	};

	/**
	 * Extras are read before super.onCreate so that pageTitle is set when setPageName uses it;
	 * with no "title" extra, the string concatenation makes the name begin with "null".
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(true);
		readIntentExtras();
		setPageName(pageTitle + "网页界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.web_view_title_bar);
		setProgressBarVisibility(true);

		navLayout = (RelativeLayout) findViewById(R.id.nav_rl);
		backButton = (ImageView) findViewById(R.id.back_url);
		forwardButton = (ImageView) findViewById(R.id.forward_url);
		refreshButton = (ImageView) findViewById(R.id.refresh_url);
		backButton.setOnClickListener(clickListener);
		forwardButton.setOnClickListener(clickListener);
		refreshButton.setOnClickListener(clickListener);

		closeLayout = (LinearLayout) findViewById(R.id.linear);
		closeLayout.setOnClickListener(clickListener);
		progressBar = (ProgressBar) findViewById(R.id.WebViewProgress);
		progressBar.setMax(100);

		loadingView = (LoadingView) findViewById(R.id.loading_view);
		loadingView.setLoadingListener(retryListener);
		// The overlay is shown before the first load starts and stays until onProgressChanged sees
		// progress above 5.
		showLoading();

		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String actionString = intent.getAction();
				if (actionString.equals(AppConstants.ACTION_AUTH_SUCCESS)) {
					handlePendingNavigation(currentUrl);
				}
			}
		};
		// Registered here and unregistered in onDestroy, so a broadcast can only reach
		// handlePendingNavigation while the activity exists.
		VersionUtil.registerNotExported(this, networkReceiver, new IntentFilter(AppConstants.ACTION_AUTH_SUCCESS));

		initWebView();
	}

	/**
	 * Hides every error element before showing the loading elements, so it can follow showError
	 * and leave no error part visible.
	 */
	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.hideErrorImage();
		loadingView.hideErrorText();
		loadingView.hideRetryButton();
		if (loadingView.isErrorTipShown()) {
			loadingView.hideErrorTip();
		}
		loadingView.showLoadingImage();
		loadingView.showLoadingText();
		loadingView.showLoadingProgress();
		loadingView.startLoadingAnimation();
	}

	/**
	 * The opposite of showLoading, except that the error tip is left as it is.
	 */
	public void showError() {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.hideLoadingText();
		loadingView.stopLoadingAnimation();
		loadingView.hideLoadingProgress();
		loadingView.showErrorImage();
		loadingView.hideLoadingImage();
		loadingView.showErrorText();
		loadingView.showRetryButton();
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
		loadingView.stopLoadingAnimation();
	}

	private LoadingView.LoadingListener retryListener = new LoadingView.LoadingListener() {

		@Override
		public void onRetry(View v) {
			showLoading();
			webView.loadUrl(currentUrl);
		}

	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the WebView's back/forward history in the same bundle; onRestoreInstanceState
		// reads it back with restoreState.
		webView.saveState(outState);
		GBLog.info("onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		webView.restoreState(savedInstanceState);
		GBLog.info("onRestoreInstanceState");
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
		// Page scripts can reach AuthBridge as window.auth_obj; only its @JavascriptInterface
		// method can be called from script.
		webView.addJavascriptInterface(new AuthBridge(), "auth_obj");
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setDownloadListener(new DownloadHandler());

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				GBLog.info("shouldOverrideUrlLoading:" + url);
				String decodeUrl = Uri.decode(url);
				if (decodeUrl.startsWith("tel:") || decodeUrl.startsWith("sms:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decodeUrl));
					startActivity(intent);
				} else if (decodeUrl.equals("melmevex://com.melmevex.gwifi")) {
					// consumed without loading
				} else {
					final WebView.HitTestResult hitTestResult = view.getHitTestResult();
					if (hitTestResult == null || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
						return false;
					}
					openUrl(url, "");
				}
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// onDestroy sets webView to null, and page callbacks can still arrive after that.
				if (webView != null) {
					if (webView.canGoBack())
						backButton.setImageResource(R.drawable.web_back_icon_enable);
					else
						backButton.setImageResource(R.drawable.web_back_icon);
					if (webView.canGoForward())
						forwardButton.setImageResource(R.drawable.web_forward_icon_enable);
					else
						forwardButton.setImageResource(R.drawable.web_forward_icon);
					progressBar.setVisibility(View.INVISIBLE);
					// onReceivedError replaces the page with empty data and a null base URL, which
					// WebView loads as about:blank, so the finish of that load shows the error
					// again and clears the flag.
					if (errorOccurred || url.equals("about:blank")) {
						showError();
						errorOccurred = false;
					}
				}
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				GBLog.error("errorCode:" + errorCode + ",description" + description
						+ ",failingUrl" + failingUrl);
				errorOccurred = true;
				if (webView != null) {
					webView.loadDataWithBaseURL(null, "", "text/html", "utf-8",
							null);
				}
				showError();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {	

			// Each overload ends in the two-argument one, which ignores acceptType and capture and
			// always asks for any file type.
			public void openFileChooser(ValueCallback<Uri> uploadFile,
					String acceptType, String capture) {

				openFileChooser(uploadFile, acceptType);
			}
			

			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				openFileChooser(uploadFile, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadFile,
					String acceptType) {

				// Stored before the chooser opens; an earlier callback that was never answered is
				// overwritten.
				filePathCallback = uploadFile;

				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");

				startActivityForResult(
						Intent.createChooser(i, "文件选择"),
						FILE_CHOOSER_REQUEST_CODE);
			}

			// Only the first title this activity receives is recorded; titleShown is never reset,
			// even after navigation.
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!titleShown) {
					AnalyticsUtil.recordPageTitle(getApplicationContext(), title);
					titleShown = true;
				}
			}

			@Override
			public Bitmap getDefaultVideoPoster() {
				if (defaultVideoPoster == null) {
					defaultVideoPoster = BitmapFactory.decodeResource(getResources(), R.drawable.default_video_poster);
				}
				return defaultVideoPoster;
			}

			@Override
			public View getVideoLoadingProgressView() {
				if (videoLoadingView == null) {
					LayoutInflater inflater = LayoutInflater.from(WebViewActivity.this);
					videoLoadingView = inflater.inflate(R.layout.video_loading_progress, null);
				}
				return videoLoadingView;
			}

			public void onShowCustomView(View view, CustomViewCallback callback) {
				WebViewActivity.this.showCustomView(view, callback);
				GBLog.info("show custom view");
			}

			@Override
			public void onHideCustomView() {
				WebViewActivity.this.hideCustomView();
				GBLog.info("hidden custom view");
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// At 100 the bar is hidden. Below that it is shown and set from
				// webView.getProgress(); for example, progress 10 removes the overlay while the
				// bar keeps moving. The catch ignores any exception, including one from a null
				// webView after onDestroy.
				if (progress >= 100) {
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					if (progressBar.getVisibility() == View.INVISIBLE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					try {
						progressBar.setProgress(webView.getProgress());
						if (webView.getProgress() > 5) {
							hideLoading();
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Allows geolocation for every origin without asking, and the false argument means
				// the grant is not remembered.
				callback.invoke(origin, true, false);
			}

		});
		webView.loadUrl(currentUrl);
	}

	/**
	 * originalUrl keeps a separate copy of the starting address; either value is null if the extra
	 * is missing.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		currentUrl = intent.getStringExtra("url");
		originalUrl = currentUrl;
		GBLog.info("url..." + currentUrl);
		pageTitle = intent.getStringExtra("title");
	}

	/**
	 * Every download is handed to whatever app handles ACTION_VIEW for its URL; the user agent,
	 * MIME type and size are not used.
	 */
	private class DownloadHandler implements DownloadListener {
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	final class AuthBridge {
		@JavascriptInterface
		public void onAuthLoaded() {
			GBLog.info("auth load");
		}
	}

	/**
	 * Sends each script call, with its type, method, content and callback name, to the
	 * JsCallHandler instance for this activity.
	 */
	final class JsBridge {

		@JavascriptInterface
		public void dispatchCall(String type, String method, String content,
				String callbackName) {

			JsCallHandler.getInstance(WebViewActivity.this).dispatch(type, method, content, callbackName);
		}

	}

	/**
	 * Turns the screen to landscape, wraps the video view in a black FullscreenContainer on top of
	 * the decor view and turns on full-screen mode; the callback is kept so hideCustomView can
	 * report back.
	 */
	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		getWindow().getDecorView();
		fullscreenContainer = new FullscreenContainer(this);
		fullscreenContainer.addView(view, FULL_SCREEN_PARAMS);
		decor.addView(fullscreenContainer, FULL_SCREEN_PARAMS);
		customView = view;
		setFullscreenFlag(false);
		customViewCallback = callback;
	}

	/**
	 * onTouchEvent returns true, so touches the video view does not use stop here and do not reach
	 * the page underneath.
	 */
	static class FullscreenContainer extends FrameLayout {

		public FullscreenContainer(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}
	}

	/**
	 * The argument is reversed: false gives flag = FLAG_FULLSCREEN, so setFlags turns full screen
	 * on; true gives 0, which clears it under the same mask.
	 */
	private void setFullscreenFlag(boolean check) {
		int flag = check ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Does nothing when no video is showing, so onPause and the back key can call it freely. It
	 * always returns to portrait and tells the WebView last, after the container is removed.
	 */
	private void hideCustomView() {
		if (customView != null) {
			GBLog.info("hide customview");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setFullscreenFlag(true);
			FrameLayout decor = (FrameLayout) getWindow().getDecorView();
			decor.removeView(fullscreenContainer);
			fullscreenContainer = null;
			customView = null;
			customViewCallback.onCustomViewHidden();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILE_CHOOSER_REQUEST_CODE && filePathCallback != null) {
			filePathCallback.onReceiveValue(resultCode == RESULT_OK && data != null ? data.getData() : null);
			filePathCallback = null;
		}
	}

	@Override
	protected void onDestroy() {
		webView.stopLoading();
		webView = null;
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (webView.getClass().getMethod("onResume") != null) {
				webView.getClass().getMethod("onResume").invoke(webView,
						(Object[]) null);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		handlePendingNavigation(currentUrl);
	}

	/**
	 * If logged in, reopens url with the page title before closing; otherwise it only closes.
	 */
	private void handlePendingNavigation(String url) {
		if (pendingNavigation) {
			pendingNavigation = false;
			if (AccountManager.getInstance().isLoggedIn()) {
				openUrl(url, pageTitle);
				finish();
			} else {
				finish();
			}
		}
	}

	@Override
	public void finish() {
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			if (webView.getClass().getMethod("onPause") != null) {
				webView.getClass().getMethod("onPause").invoke(webView,
						(Object[]) null);
				hideCustomView();
				return;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		hideCustomView();
	}

	/**
	 * Shared by the title-bar buttons and the copy button in the popup menu.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.linear:// 关闭按钮
				// Reloads the page, then closes the activity.
				webView.reload();
				finish();
				break;
			case R.id.back_url: // 后退按钮
				if (webView.canGoBack()) {
					webView.goBack();
				}
				break;
			case R.id.forward_url: // 前进按钮
				if (webView.canGoForward()) {
					webView.goForward();
				}
				break;
			case R.id.refresh_url: // 刷新按钮
				webView.reload();
				break;
			case R.id.web_linear: // copy按钮
				// Copies currentUrl, the starting address, not necessarily the page on screen.
				ClipboardManager copy = (ClipboardManager) getSystemService("clipboard");
				copy.setText(currentUrl);
				Toast.makeText(getApplicationContext(), "已复制到剪切板",
						Toast.LENGTH_SHORT).show();
				if (menuPopup != null && menuPopup.isShowing()) {
					menuPopup.dismiss();
					menuPopup = null;
				}
				break;
			case R.id.web_view_menu:
				if (menuPopup != null && menuPopup.isShowing()) {
					menuPopup.dismiss();
					menuPopup = null;
				} else {
					// showMenuPopup must run first because it creates menuPopup; the drop-down
					// appears 5 pixels below the button.
					showMenuPopup();
					menuPopup.showAsDropDown(v, 0, 5);
				}
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDispatch = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (customView != null) {
				hideCustomView();
			} else if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else {
			isDispatch = super.onKeyDown(keyCode, event);
		}
		return isDispatch;
	}

	/**
	 * Builds a focusable popup each time; the old one is already set to null when it was
	 * dismissed.
	 */
	private void showMenuPopup() {
		View v = getLayoutInflater().inflate(R.layout.web_spin_item, null);
		LinearLayout copyButton = (LinearLayout) v.findViewById(R.id.web_linear);

		copyButton.setOnClickListener(clickListener);
		menuPopup = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Any touch that reaches the popup's root view dismisses it and clears menuPopup;
		// returning false lets normal touch handling go on.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (menuPopup != null && menuPopup.isShowing()) {
					menuPopup.dismiss();
					menuPopup = null;
				}
				return false;
			}
		});
	}
}
