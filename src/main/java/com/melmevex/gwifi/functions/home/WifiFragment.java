/*
 * Runs the Wi-Fi tab. It reads the Wi-Fi state from WifiManager, turns it into a ConnectStatus
 * through setConnectStatus, and shows that state along with the online timer and the hot and
 * navigation entries. System Wi-Fi broadcasts and the app's refresh broadcast arrive through two
 * receivers, registered in onCreateView and removed in onDestroyView. Callbacks such as
 * ApiResponseCallback, ConnectResultCallback and OnlineStateCallback report back into the fields
 * and methods here. uiHandler runs the timed work: the periodic gateway checks, the one-second
 * timer, logout, and the timeouts for enabling Wi-Fi and for connecting.
 */
package com.melmevex.gwifi.functions.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.base.manager.ConnectionManager;
import com.melmevex.gwifi.domain.WifiNavigation;
import com.melmevex.gwifi.domain.WifiPost;
import com.melmevex.gwifi.functions.wifi.WifiConnector;
import com.melmevex.gwifi.http.HttpDispatcher;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AccountRequests;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.AuthChecker;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.GBLog;
import com.melmevex.gwifi.util.GwifiConstants;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.NetworkUtil;
import com.melmevex.gwifi.util.ResultMessages;
import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.util.VersionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Wi-Fi 页：连接状态、开启WiFi、一键连接GiWiFi热点、输入密码连接、网关认证上网、在线计时、下线、
 * 热门推荐与导航、套餐到期提醒、版本更新
 */
public class WifiFragment extends Fragment {

	/** 连接状态 */
	public enum ConnectStatus {
		FAILED, LOGIN, SUCCESS, CONNECTED, DISCONNECTED, CLOSING, CLOSED, OPENING, OPENED, AUTH_FAILED
	}

	/** 状态面板：noShow 时隐藏（显示加载动画） */
	public enum PanelState {
		noShow, show
	}

	/** OneKeyShow：连在GiWiFi下；GwifiShow：连在其他网络下 */
	public enum ShowMode {
		OneKeyShow, GwifiShow
	}

	private static final String TAG = "WifiFragment";

	/** uiHandler 的消息 */
	private static final int MSG_CHECK = 1;
	private static final int MSG_TIMER = 2;
	private static final int MSG_LOGOUT = 4;
	private static final int MSG_ENABLE_TIMEOUT = 9;
	private static final int MSG_CONNECT_TIMEOUT = 14;

	/** 在线时定时检测的间隔 */
	private static final long CHECK_INTERVAL = 60 * 1000;

	/**
	 * Static, so the last status outlives this fragment and can be read outside it;
	 * setConnectStatus writes both connectStatus and currentStatus.
	 */
	public static ConnectStatus connectStatus = ConnectStatus.DISCONNECTED;
	/** 定时检测最后一次显示的状态 */
	public static ConnectStatus currentStatus;
	/**
	 * currentGiwifi and giwifiConnected are set together in setConnectStatus, handleOwnAp and
	 * handleOtherAp; only the DISCONNECTED case clears giwifiConnected on its own.
	 */
	public static boolean currentGiwifi = false;
	public static boolean giwifiConnected = false;
	/**
	 * Holds the SSID without quotes, or an empty string when it is unknown.
	 */
	public static String currentSsid = "";
	public static String currentBssid = "";

	/** 本应用的热点：[0] 为 WifiInfo 给出的带引号的 SSID，[1] 为扫描结果中的 SSID */
	final String[] ownSsids = new String[]{"\"GiWiFi\"", "GiWiFi"};

	WifiManager wifiManager;
	WifiInfo currentWifiInfo;
	NetworkInfo.DetailedState detailedState;

	TextView statusText;
	/**
	 * Indexed from 0 to 10 in this class, so the wifi_status_texts array must hold at least 11
	 * entries.
	 */
	String[] statusTexts;
	Button actionButton;
	Button enableButton;
	ImageView loadingView;
	AnimationDrawable loadingAnimation;
	Dialog loadingDialog;
	private View wifiClosedLayout;
	private View statusLayout;
	private TextView titleText;
	private TextView onlineTimeText;
	private TextView otherNetworkText;
	private ImageView signalImage;
	private LinearLayout hotsLayout;
	private LinearLayout topNavigationLayout;
	private LinearLayout moreNavigationLayout;

	String connectLabel;
	String logoutLabel;

	/** 认证完成后的检测结果交给它 */
	ResultCallback authTarget;

	/** 正在认证 */
	boolean checking = false;
	/** 连接（输入密码后）已开始 */
	boolean connectionStarted = false;
	/** 0 未在线，1 在线 */
	int onlineState = 0;
	/**
	 * Start of the online period in milliseconds; showOnlineTime counts from this value.
	 */
	long onlineStartTime;
	int retryCount = 0;
	long lastExpiryReminderTime = 0;
	boolean passwordVisible = false;
	/**
	 * Set each time the password dialog opens, for that dialog's listeners.
	 */
	ScanResult selectedNetwork;
	/** 用户在这些热点上主动下线过，不再自动认证 */
	final List<String> loggedOutBssids = new ArrayList<String>();

	HashMap launchAd;
	/**
	 * Filled from the cache by loadCachedMoreNavigations, which clears it before adding, so the
	 * list is replaced and not appended to.
	 */
	final ArrayList<WifiNavigation> moreNavigations = new ArrayList<WifiNavigation>();
	private boolean dataLoaded = false;

	private String updateUrl;

	/**
	 * Each request is kept in its own field so a callback can compare identity and drop stale
	 * replies; versionCallback does this with versionRequest.
	 */
	Request onlineTimeRequest;
	Request logoutRequest;
	Request userInfoRequest;
	Request homeDataRequest;
	Request configRequest;
	Request versionRequest;

	private ApiResponseCallback apiCallback;
	private WifiStateReceiver2 wifiStateReceiver2;
	private WifiStateReceiver wifiStateReceiver;

	EyeIconHandler eyeIconHandler;

	/**
	 * Every message runs on this handler's looper; the isAdded check drops messages that arrive
	 * after the fragment is detached.
	 */
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
				case MSG_CHECK:
					// Checks only while Wi-Fi is connected; otherwise nothing is rescheduled, so
					// the chain stops until scheduleCheck is called again.
					if (NetworkUtil.getInstance(GBApplication.getInstance()).isWifiConnected()) {
						AuthChecker.checkNetwork(GBApplication.getInstance(), new OnlineStateCallback(WifiFragment.this));
						// Rescheduled right after the check starts, so the next check comes 60
						// seconds later whatever this one returns.
						scheduleCheck(CHECK_INTERVAL);
					}
					break;
				case MSG_TIMER:
					showOnlineTime();
					// Each tick posts the next one, so the clock runs until stopOnlineTimer
					// removes MSG_TIMER.
					sendEmptyMessageDelayed(MSG_TIMER, 1000);
					break;
				case MSG_LOGOUT:
					logoutRequest = HttpRequester.logout(GBApplication.getInstance(), apiCallback, TAG);
					break;
				// Re-enables the button when Wi-Fi did not reach OPENED in time; the toast appears
				// only if Wi-Fi is still off.
				case MSG_ENABLE_TIMEOUT:
					enableButton.setEnabled(true);
					enableButton.setText(R.string.wifi_enable);
					if (!wifiManager.isWifiEnabled()) {
						BaseActivity.showToast(getString(R.string.wifi_enable_failed));
					}
					break;
				case MSG_CONNECT_TIMEOUT:
					// When connectionStarted is set the connection is under way, so the timeout
					// does nothing.
					if (!connectionStarted) {
						hideLoadingViews();
						BaseActivity.showToast(getString(R.string.wifi_connect_timeout));
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wifi_fragment, container, false);
		// Taken from the application context, so the manager is not tied to the activity.
		wifiManager = (WifiManager) GBApplication.getInstance().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		statusTexts = getResources().getStringArray(R.array.wifi_status_texts);
		connectLabel = getString(R.string.wifi_connect);
		logoutLabel = getString(R.string.wifi_logout);
		wifiClosedLayout = view.findViewById(R.id.wifi_close_rl);
		enableButton = (Button) view.findViewById(R.id.wifi_open);
		statusLayout = view.findViewById(R.id.wifi_relly);
		titleText = (TextView) view.findViewById(R.id.wifi_title);
		signalImage = (ImageView) view.findViewById(R.id.wifi_signal);
		statusText = (TextView) view.findViewById(R.id.wifi_alert_tv);
		otherNetworkText = (TextView) view.findViewById(R.id.wifi_use_tv);
		onlineTimeText = (TextView) view.findViewById(R.id.wifi_fragment_online_time);
		actionButton = (Button) view.findViewById(R.id.wifi_action_bt);
		loadingView = (ImageView) view.findViewById(R.id.wifi_conn_loading);
		// The loading image's background must be an AnimationDrawable, or this cast fails.
		loadingAnimation = (AnimationDrawable) loadingView.getBackground();
		hotsLayout = (LinearLayout) view.findViewById(R.id.wifi_fragment_gride);
		topNavigationLayout = (LinearLayout) view.findViewById(R.id.wifi_fragment_layout);
		moreNavigationLayout = (LinearLayout) view.findViewById(R.id.wifi_fragment_relative);

		enableButton.setOnClickListener(new WifiEnableClickListener(this));
		actionButton.setOnClickListener(new WifiToggleClickListener(this));
		view.findViewById(R.id.wifi_user_center).setOnClickListener(new UserCenterClickListener2(this));
		view.findViewById(R.id.wifi_main_entry).setOnClickListener(new MainEntryClickListener(this));

		apiCallback = new ApiResponseCallback(this);
		authTarget = new ConnectResultCallback(this);
		eyeIconHandler = new EyeIconHandler(this);
		loadingDialog = new ProgressDialog(getActivity());
		((ProgressDialog) loadingDialog).setMessage(getString(R.string.wifi_authenticating));
		loadingDialog.setOnCancelListener(new DialogHideOnCancelListener(this));

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		wifiStateReceiver2 = new WifiStateReceiver2(this);
		// Both receivers are registered on the application, not the activity, so onDestroyView
		// must unregister them or they would keep a reference to this fragment.
		GBApplication.getInstance().registerReceiver(wifiStateReceiver2, filter);
		wifiStateReceiver = new WifiStateReceiver(this);
		GBApplication.getInstance().registerReceiver(wifiStateReceiver,
				new IntentFilter(GwifiConstants.REFRESH_RECEIVER_ACTION));

		// Cached entries are drawn first, so the page is filled before the network requests below
		// answer.
		loadCachedHots();
		loadCachedTopNavigations();
		loadCachedMoreNavigations();
		homeDataRequest = AccountRequests.requestHomeData(GBApplication.getInstance(), apiCallback, TAG);
		configRequest = HttpRequester.requestWifiConfig(GBApplication.getInstance(), apiCallback, TAG);
		versionRequest = HttpRequester.checkVersion(GBApplication.getInstance(), versionCallback, TAG);
		// refreshStatusView picks the panel, then refreshNetworkState sets the status from the
		// live network.
		refreshStatusView();
		refreshNetworkState();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		GBApplication.getInstance().unregisterReceiver(wifiStateReceiver2);
		GBApplication.getInstance().unregisterReceiver(wifiStateReceiver);
		// Drops every pending check, timer tick and timeout, so none of them touches the destroyed
		// views.
		uiHandler.removeCallbacksAndMessages(null);
		// Cancels the requests tagged with TAG; the update download thread is not one of them and
		// runs to its end on its own.
		HttpRequester.cancelRequests(TAG);
		loadingDialog.dismiss();
	}

	void setConnectStatus(ConnectStatus status) {
		setConnectStatus(status, giwifiConnected);
	}

	void setConnectStatus(ConnectStatus status, boolean giwifi) {
		// Both static pairs are written before any view is touched.
		connectStatus = status;
		currentStatus = status;
		giwifiConnected = giwifi;
		currentGiwifi = giwifi;
		// Runs before the switch, so the matching panel is visible for every status.
		refreshStatusView();
		switch (status) {
			case FAILED:
				stopOnlineTimer();
				hideLoadingViews();
				statusText.setText(statusTexts[0]);
				actionButton.setText(connectLabel);
				break;
			case LOGIN:
				stopOnlineTimer();
				hideLoadingViews();
				setShowMode(ShowMode.OneKeyShow);
				// LOGIN shows text 8 and turns the button back into connect.
				statusText.setText(statusTexts[8]);
				actionButton.setText(connectLabel);
				break;
			case SUCCESS:
				hideLoadingViews();
				statusText.setText(statusTexts[10]);
				// onlineState 1 marks the session as online; resetState sets it back to 0.
				onlineState = 1;
				if (giwifi) {
					setShowMode(ShowMode.OneKeyShow);
					actionButton.setVisibility(View.VISIBLE);
					actionButton.setText(logoutLabel);
					// Online time and user info are fetched only on GiWiFi; the replies come back
					// through apiCallback.
					onlineTimeRequest = HttpRequester.getOnlineTime(GBApplication.getInstance(), apiCallback, TAG);
					userInfoRequest = HttpRequester.getUserInfo(GBApplication.getInstance(), apiCallback, TAG);
				} else {
					setShowMode(ShowMode.GwifiShow);
				}
				// Starts the 60-second check chain that uiHandler keeps going.
				scheduleCheck(CHECK_INTERVAL);
				break;
			case CONNECTED:
				titleText.setText(currentSsid);
				statusText.setText(statusTexts[2]);
				break;
			case DISCONNECTED:
				stopOnlineTimer();
				hideLoadingViews();
				// Cleared even when true was passed in; currentGiwifi keeps the passed value.
				giwifiConnected = false;
				titleText.setText("");
				statusText.setText(statusTexts[3]);
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(connectLabel);
				break;
			case CLOSING:
				statusText.setText(statusTexts[4]);
				break;
			case CLOSED:
				stopOnlineTimer();
				statusText.setText(statusTexts[5]);
				break;
			case OPENING:
				statusText.setText(statusTexts[6]);
				break;
			case OPENED:
				// Wi-Fi came up, so the enable timeout is removed before it can fire.
				uiHandler.removeMessages(MSG_ENABLE_TIMEOUT);
				enableButton.setEnabled(true);
				enableButton.setText(R.string.wifi_enable);
				statusText.setText(statusTexts[7]);
				break;
			case AUTH_FAILED:
				hideLoadingViews();
				statusText.setText(statusTexts[9]);
				break;
			default:
				break;
		}
	}

	/**
	 * WiFi 关闭时显示开启面板，否则显示状态面板
	 */
	void refreshStatusView() {
		boolean enabled = wifiManager.isWifiEnabled();
		wifiClosedLayout.setVisibility(enabled ? View.GONE : View.VISIBLE);
		statusLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * 按当前网络重新确定状态
	 */
	void refreshNetworkState() {
		// Wi-Fi being off is tested first, because a disabled radio is also not connected.
		if (!wifiManager.isWifiEnabled()) {
			setConnectStatus(ConnectStatus.CLOSED, false);
		} else if (!NetworkUtil.getInstance(GBApplication.getInstance()).isWifiConnected()) {
			setConnectStatus(ConnectStatus.DISCONNECTED, false);
		} else {
			WifiInfo info = wifiManager.getConnectionInfo();
			String ssid = info == null ? null : info.getSSID();
			// WifiInfo gives the SSID in quotes, in the form ownSsids[0] holds; currentSsid stores
			// it without them, e.g. GiWiFi.
			currentSsid = ssid == null ? "" : ssid.replace("\"", "");
			titleText.setText(currentSsid);
			if (ssid != null && ssid.equals(ownSsids[0])) {
				handleOwnAp(info.getBSSID());
			} else {
				handleOtherAp(ssid);
			}
			// A delay of 0 runs a gateway check at once, and it then repeats every CHECK_INTERVAL
			// while connected.
			scheduleCheck(0);
		}
	}

	/**
	 * 连上网络后检测网关：在GiWiFi下未认证时自动认证
	 */
	void onNetworkConnected() {
		AuthChecker.checkNetwork(GBApplication.getInstance(), new WifiCheckCallback(this));
	}

	void scheduleCheck(long delay) {
		// Removing first keeps a single chain, so calling this twice does not double the checks.
		uiHandler.removeMessages(MSG_CHECK);
		uiHandler.sendEmptyMessageDelayed(MSG_CHECK, delay);
	}

	void handleOwnAp(String bssid) {
		giwifiConnected = true;
		currentGiwifi = true;
		setShowMode(ShowMode.OneKeyShow);
	}

	void handleOtherAp(String ssid) {
		giwifiConnected = false;
		currentGiwifi = false;
		setShowMode(ShowMode.GwifiShow);
	}

	/**
	 * 自动认证：没有在这个热点上主动下线过，且没有正在认证
	 */
	boolean shouldCheckAuth() {
		// BSSIDs are compared in lower case, so entries in loggedOutBssids must be stored in lower
		// case to match.
		return !checking && !loggedOutBssids.contains(currentBssid.toLowerCase());
	}

	void setShowMode(ShowMode mode) {
		otherNetworkText.setVisibility(mode == ShowMode.GwifiShow ? View.VISIBLE : View.GONE);
	}

	void setPanelState(PanelState state) {
		actionButton.setVisibility(state == PanelState.noShow ? View.GONE : View.VISIBLE);
	}

	void hideLoadingViews() {
		loadingAnimation.stop();
		loadingView.setVisibility(View.GONE);
		setPanelState(PanelState.show);
	}

	void dismissProgress() {
		// hide keeps the dialog for reuse by showConnecting; onDestroyView dismisses it.
		loadingDialog.hide();
		hideLoadingViews();
	}

	void resetState() {
		stopOnlineTimer();
		onlineState = 0;
		checking = false;
		hideLoadingViews();
	}

	void showOneKey(boolean giwifi) {
		setShowMode(giwifi ? ShowMode.OneKeyShow : ShowMode.GwifiShow);
		hideLoadingViews();
	}

	void showOfflineState() {
		hideLoadingViews();
		statusText.setText(statusTexts[0]);
		actionButton.setText(connectLabel);
	}

	/**
	 * GiWiFi 下没有拿到认证信息：到网页上认证
	 */
	void showAuthPage() {
		((BaseActivity) getActivity()).showConfirmDialog(getString(R.string.wifi_web_auth),
				getString(R.string.wifi_web_auth_hint), getString(R.string.wifi_web_auth_go),
				new WebAuthListener(this), new NoopCancelListener(this));
	}

	/**
	 * 一键连接：在GiWiFi下去认证，否则连接附近的GiWiFi热点
	 */
	void showConnecting() {
		// On GiWiFi a tap means authenticate: checking is set so shouldCheckAuth returns false
		// meanwhile, and the result goes to authTarget.
		if (giwifiConnected) {
			checking = true;
			loadingDialog.show();
			ConnectionManager.getInstance().authenticate(authTarget);
			return;
		}
		ScanResult own = null;
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				// Keeps the strongest GiWiFi result; level is in dBm, so -50 beats -70.
				if (ownSsids[1].equals(result.SSID) && (own == null || result.level > own.level)) {
					own = result;
				}
			}
		}
		// With no GiWiFi in range, or no scan results at all, this ends here with a toast.
		if (own == null) {
			hideLoadingViews();
			BaseActivity.showToast(getString(R.string.wifi_no_own_ap));
			return;
		}
		statusText.setText(statusTexts[1]);
		// An open network connects with a null password; any other first asks for one.
		if (WifiConnector.isOpen(own)) {
			WifiConnector.connect(wifiManager, own, null);
		} else {
			showPasswordDialog(own);
		}
	}

	/**
	 * 输入WiFi密码
	 */
	void showPasswordDialog(ScanResult network) {
		// passwordVisible is reset, so each new dialog starts from the hidden state.
		selectedNetwork = network;
		passwordVisible = false;
		// Final so the OK button's listener can pass this dialog to onConfirm.
		final Dialog dialog = new Dialog(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.wifi_password_input, null);
		((TextView) view.findViewById(R.id.wifi_title_second)).setText(network.SSID);
		EditText passwordInput = (EditText) view.findViewById(R.id.wifi_password_et);
		ImageView eyeIcon = (ImageView) view.findViewById(R.id.password_icon);
		eyeIcon.setOnClickListener(new PasswordVisibilityListener(this, passwordInput, eyeIcon));
		final PasswordSubmitListener submitListener = new PasswordSubmitListener(this, passwordInput);
		view.findViewById(R.id.wifi_password_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitListener.onConfirm(dialog, v);
			}
		});
		dialog.setContentView(view);
		dialog.setOnCancelListener(new DialogHideOnCancelListener(this));
		dialog.show();
		// The loading views are put back so the page stays usable while the dialog waits.
		hideLoadingViews();
	}

	void connectWithPassword(ScanResult network, String password) {
		// The action button is hidden while connecting; hideLoadingViews shows it again.
		loadingView.setVisibility(View.VISIBLE);
		loadingAnimation.start();
		setPanelState(PanelState.noShow);
		WifiConnector.connect(wifiManager, network, password);
	}

	void startOnlineTimer() {
		// Removing MSG_TIMER first keeps one tick chain, so calling this twice does not make the
		// clock tick twice a second.
		uiHandler.removeMessages(MSG_TIMER);
		onlineTimeText.setVisibility(View.VISIBLE);
		// Draws at once instead of waiting a second for the first tick.
		showOnlineTime();
		uiHandler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
	}

	void stopOnlineTimer() {
		uiHandler.removeMessages(MSG_TIMER);
		onlineTimeText.setVisibility(View.GONE);
	}

	private void showOnlineTime() {
		// Clamped at 0 if onlineStartTime is later than now. 3725 seconds show as 01:02:05; hours
		// do not wrap, so 100 hours show as 100:00:00.
		long seconds = Math.max(0, (System.currentTimeMillis() - onlineStartTime) / 1000);
		onlineTimeText.setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
	}

	void updateSignalLevel() {
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null) {
			// calculateSignalLevel maps the RSSI to one of 5 levels, 0 to 4, which becomes the
			// image level.
			signalImage.setImageLevel(WifiManager.calculateSignalLevel(info.getRssi(), 5));
		}
	}

	/**
	 * 强制更新：打开下载地址后退出
	 */
	void exitForUpdate() {
		// The activity is finished even when there is no update URL.
		if (!StringUtil.isEmpty(updateUrl)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		getActivity().finish();
	}

	void setDataLoaded(boolean loaded) {
		dataLoaded = loaded;
	}

	void loadCachedHots() {
		// A null cache leaves the section as it is; a non-null empty list clears it, because
		// showHots removes all views first.
		ArrayList<WifiPost> posts = AppPreferences.getInstance().getWifiPosts();
		if (posts != null) {
			showHots(posts);
		}
	}

	void loadCachedTopNavigations() {
		ArrayList<WifiNavigation> navigations = AppPreferences.getInstance().getWifiNavigationScores();
		if (navigations != null) {
			showTopNavigations(navigations);
		}
	}

	void loadCachedMoreNavigations() {
		ArrayList<WifiNavigation> navigations = AppPreferences.getInstance().getWifiNavigations();
		if (navigations != null) {
			moreNavigations.clear();
			moreNavigations.addAll(navigations);
			refreshMoreNavigations();
		}
	}

	void showHots(List<WifiPost> posts) {
		// Entries are rebuilt from scratch each time, so repeated calls do not stack up.
		hotsLayout.removeAllViews();
		for (WifiPost post : posts) {
			hotsLayout.addView(entryView(post.getTagName(), post.getWapUrl()));
		}
	}

	void showTopNavigations(List<WifiNavigation> navigations) {
		showNavigations(topNavigationLayout, navigations);
	}

	void refreshMoreNavigations() {
		showNavigations(moreNavigationLayout, moreNavigations);
	}

	private void showNavigations(LinearLayout layout, List<WifiNavigation> navigations) {
		layout.removeAllViews();
		for (WifiNavigation navigation : navigations) {
			layout.addView(entryView(navigation.getTitle(), navigation.getWap_url()));
		}
	}

	private View entryView(String title, final String wapUrl) {
		// Inflated without a parent, so the root layout params of the item layout are dropped and
		// the LinearLayout applies its own defaults.
		TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.wifi_fragment_item, null);
		view.setText(title);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entries without a wap URL are shown but do nothing when tapped.
				if (!StringUtil.isEmpty(wapUrl)) {
					BaseActivity.openWebPage(wapUrl, "");
				}
			}
		});
		return view;
	}

	/**
	 * 版本检测：强制更新弹窗；可选更新先下载安装包，下载完弹安装框
	 */
	private final ResponseCallback<String> versionCallback = new ResponseCallback<String>() {
		@Override
		public void onSuccess(Request request, String response) {
			// Replies to an older request, or replies that arrive after the fragment has left, are
			// ignored.
			if (!isAdded() || request != versionRequest) {
				return;
			}
			CommonMsg msg = CommonMsg.deSerializeJson(response.getBytes());
			if (!ResultMessages.isSuccess(msg)) {
				return;
			}
			final HashMap params = JsonUtil.fromJson(msg.getData(), HashMap.class);
			// versionCode goes through Double, so a value read as 12.0 still compares as 12; only
			// a strictly higher server code goes on.
			if (params == null || params.get("versionCode") == null
					|| Double.valueOf(params.get("versionCode").toString()).intValue()
					<= VersionUtil.getVersionCode(GBApplication.getInstance())) {
				return;
			}
			// Stored on the fragment because exitForUpdate and downloadUpdate read it later.
			updateUrl = (String) params.get("url");
			final String description = params.get("description") == null ? "" : params.get("description").toString();
			// Only a Boolean true forces the update; any other value, including a missing key,
			// takes the download path.
			if (Boolean.TRUE.equals(params.get("isReallyMust"))) {
				((BaseActivity) getActivity()).showConfirmDialog(getString(R.string.wifi_update_title), description,
						getString(R.string.wifi_update_now), new MustUpdateDialogListener(WifiFragment.this, params),
						new NoopCancelListener(WifiFragment.this));
			} else {
				downloadUpdate(params, description);
			}
		}
	};

	private void downloadUpdate(final HashMap params, final String description) {
		// The file name in the external cache dir is fixed, so each download overwrites the
		// previous one.
		final File file = new File(GBApplication.getInstance().getExternalCacheDir(), "update.apk");
		// The call blocks, so it runs on its own thread, and the dialog is posted back through
		// uiHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Response response = HttpDispatcher.getInstance().getStreamingClient()
							.newCall(new Request.Builder().url(updateUrl).build()).execute();
					FileOutputStream out = new FileOutputStream(file);
					try {
						// The whole body is read into memory before it is written out.
						out.write(response.body().bytes());
					} finally {
						out.close();
						// The file and the response are both closed even if writing fails.
						response.close();
					}
				} catch (Exception e) {
					GBLog.error("update download: " + e);
					// Any failure is only logged; no dialog is shown and no retry follows.
					return;
				}
				// The file path is added to params, which InstallDialogListener receives.
				params.put("filePath", file.getAbsolutePath());
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// The fragment may have left during the download, and then no dialog is
						// shown.
						if (isAdded()) {
							((BaseActivity) getActivity()).showConfirmDialog(getString(R.string.wifi_update_title),
									description, getString(R.string.wifi_update_install),
									new InstallDialogListener(WifiFragment.this, params),
									new NoopCancelListener(WifiFragment.this));
						}
					}
				});
			}
		}).start();
	}
}
