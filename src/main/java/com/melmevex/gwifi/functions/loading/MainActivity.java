/*
 * Hosts the five bottom tabs and mirrors the current tab's title in the title bar. onCreate
 * registers two receivers that stay until onDestroy, then broadcasts ACTION_USER_ONLINE to its own
 * package, which PushInitReceiver listens for. registerPushDevice fills deviceId from the push
 * agent before loadConfig sends it, and refresh reloads both config and ads. When opened from a
 * notification, it shows its own splash for three seconds and then the pushed message. The school
 * notice popup and the exit notice track their counts in AppPreferences and in a field.
 */
package com.melmevex.gwifi.functions.loading;

import adh.doi.jkd.st.SpotManager;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.db.DatabaseHelper;
import com.melmevex.gwifi.domain.Notify;
import com.melmevex.gwifi.domain.NotifyBean;
import com.melmevex.gwifi.domain.NotifyWhenAppExit;
import com.melmevex.gwifi.functions.home.AppListFragment;
import com.melmevex.gwifi.functions.home.GameListFragment;
import com.melmevex.gwifi.functions.home.HomePostFragment;
import com.melmevex.gwifi.functions.home.UserCenterFragment;
import com.melmevex.gwifi.functions.home.WifiFragment;
import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.GwifiConstants;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.VersionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obdabex.sdk.AdSize;
import com.obdabex.sdk.AdvancedApi;
import com.umeng.message.PushAgent;

import java.sql.SQLException;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 主页：底部标签（连接、娱乐、应用、我的、游戏），标题栏客服按钮，推送初始化，退出提醒。
 * 从推送通知打开时先显示自己的启动画面，并打开那条推送。
 */
public class MainActivity extends BaseActivity {

	private static final String TAG = "MainActivity";

	/**
	 * The three tab arrays are parallel: index i gives the fragment, title and icon of tab i, so
	 * they must keep the same length and order. The title also serves as the tab id.
	 */
	private final Class<?>[] tabFragments = { WifiFragment.class, HomePostFragment.class,
			AppListFragment.class, UserCenterFragment.class, GameListFragment.class };
	private final String[] tabTitles = { "连接", "娱乐", "应用", "我的", "游戏" };
	private final int[] tabIcons = { R.drawable.conn_sel, R.drawable.entertainment_sel, R.drawable.app_sel,
			R.drawable.office_sel, R.drawable.post_game_sel };

	private FragmentTabHost tabHost;
	/**
	 * Indicators are kept so icons can change later; initNotifications updates index 3.
	 */
	private final View[] tabIndicators = new View[tabFragments.length];
	private TextView titleView;
	private PopupWindow schoolNotifyPopup;
	private PushInitReceiver pushInitReceiver;
	private MainReconnectReceiver reconnectReceiver;
	/** 退出提醒只提示一次 */
	private boolean exitNoticeShown;

	/**
	 * Callbacks posted on this handler are removed in onDestroy.
	 */
	final Handler handler = new Handler();
	View splashView;
	ImageView adImageView;
	DisplayImageOptions adImageOptions;
	AdvancedApi adInfo;
	Dialog promptDialog;
	PushAgent pushAgent;
	PushRegisterCallback enableCallback;
	Request configRequestId;
	String deviceId;
	/**
	 * Starts true; OnlineServiceCallback sets it back to true when an open attempt ends.
	 */
	boolean onlineServiceEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This flag is set before super.onCreate, the same order LoginResultActivity uses.
		AppPreferences.getInstance().setHasTitle(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tabs);
		GBApplication.getInstance().setMainActivity(this);
		setPageName("主页");
		// 登录后进入：保存登录的手机号、静态密码和登录时间
		if (getIntent().hasExtra("staticPassword")) {
			// The setters chain; the login time is stored as wall-clock milliseconds.
			AppPreferences.getInstance().setPhone(getIntent().getStringExtra("phone"))
					.setUserStaticPassword(getIntent().getStringExtra("staticPassword"))
					.setUserLastLoginTime(System.currentTimeMillis());
		}
		titleView = (TextView) findViewById(R.id.title_main_tv);
		findViewById(R.id.title_edit_tv).setOnClickListener(new OnlineServiceClickListener(this));
		splashView = findViewById(R.id.main_splash);
		adImageView = (ImageView) findViewById(R.id.main_ad_iv);
		adImageView.setOnClickListener(new MainClickListener(this));
		adImageOptions = GBApplication.getInstance().displayImageOptions;
		enableCallback = new PushRegisterCallback(this);
		initTabs();

		pushInitReceiver = new PushInitReceiver(this);
		IntentFilter pushFilter = new IntentFilter(AppConstants.ACTION_USER_ONLINE);
		pushFilter.addAction(AppConstants.ACTION_NEED_NOTIFY);
		// Both receivers are registered through VersionUtil.registerNotExported and must be
		// unregistered in onDestroy.
		VersionUtil.registerNotExported(this, pushInitReceiver, pushFilter);
		reconnectReceiver = new MainReconnectReceiver(this);
		VersionUtil.registerNotExported(this, reconnectReceiver, new IntentFilter(GwifiConstants.REFRESH_RECEIVER_ACTION));
		// 进入主页即为上线，初始化推送并加载配置
		sendBroadcast(new Intent(AppConstants.ACTION_USER_ONLINE).setPackage(getPackageName()));

		// When launched from a notification, the splash stays up while SpotManager shows its ad.
		// finishSplash fades it after 3000 ms, unless onDestroy has already removed the callback.
		if (getIntent().getBooleanExtra("notification", false)) {
			splashView.setVisibility(View.VISIBLE);
			SpotManager.getInstance(this).showSpotAds(this, new SpotDialogCallback(this));
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finishSplash();
				}
			}, 3000);
			showPushMessage(getIntent().getStringExtra("UMessage"));
		}
	}

	private void initTabs() {
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < tabFragments.length; i++) {
			// The indicator is inflated with no parent; the tab host attaches it through
			// setIndicator.
			View indicator = getLayoutInflater().inflate(R.layout.tab_conn, null);
			tabIndicators[i] = indicator;
			((ImageView) indicator.findViewById(R.id.icon)).setImageResource(tabIcons[i]);
			((TextView) indicator.findViewById(R.id.tab_title)).setText(tabTitles[i]);
			// The title is used as the tab id, so onTabChanged can write it straight into the
			// title bar.
			tabHost.addTab(tabHost.newTabSpec(tabTitles[i]).setIndicator(indicator), tabFragments[i], null);
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				titleView.setText(tabId);
			}
		});
		// The change listener does not fire for the starting tab, so the first title is set by
		// hand.
		titleView.setText(tabTitles[0]);
	}

	public FragmentTabHost getMainTabHost() {
		return tabHost;
	}

	public FragmentTabHost getTabHost() {
		return tabHost;
	}

	/**
	 * 连接页的入口：切到娱乐
	 */
	public void handleEntry(Context context) {
		// The context argument is unused; index 1 is the entertainment tab.
		tabHost.setCurrentTab(1);
	}

	/**
	 * 推送点开的消息：有链接打开链接，有电话则拨号
	 */
	private void showPushMessage(String message) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> custom = JsonUtil.fromJson(message, HashMap.class);
		// When the message does not yield a map, nothing is shown.
		if (custom == null) {
			return;
		}
		// The casts expect content, wapUrl, phone and productType to be strings and type to be an
		// Integer; msgId may be any type and is turned into text.
		GBApplication.getInstance().showNotifyDetail((String) custom.get("content"), (String) custom.get("wapUrl"),
				(String) custom.get("phone"), custom.get("msgId") == null ? null : custom.get("msgId").toString(),
				null, (String) custom.get("productType"), (Integer) custom.get("type"));
	}

	void finishSplash() {
		// Does nothing when the splash is not visible, which is the case for every launch that is
		// not from a notification.
		if (splashView.getVisibility() != View.VISIBLE) {
			return;
		}
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		animation.setAnimationListener(new HideOnAnimationEndListener(this));
		splashView.startAnimation(animation);
	}

	/**
	 * 登记设备号（推送注册后为推送的设备号）
	 */
	void loadConfig() {
		// deviceId stays null until registerPushDevice has run, so an earlier call sends null.
		configRequestId = HttpRequester.requestDeviceConfig(this, deviceId, new ConfigResponseCallback(this), TAG);
	}

	void registerPushDevice() {
		deviceId = pushAgent.getRegistrationId();
		loadConfig();
	}

	/**
	 * 主页广告图
	 */
	void loadAds() {
		// Each call creates a new AdvancedApi and replaces the old one, so after refresh,
		// onMainClick forwards clicks to the newest ad object.
		adInfo = new AdvancedApi(this, "YOUR_OBDABEX_APP_SID", AdSize.Interstitial);
		adInfo.setListener(new AdvancedApiCallback(this));
	}

	void onMainClick() {
		// Clicks before loadAds has run are ignored.
		if (adInfo != null) {
			adInfo.setAdClick(this);
		}
	}

	/**
	 * "我的"标签的图标提示有未读消息
	 */
	void initNotifications() {
		long unread = 0;
		try {
			// Counts Notify rows whose read column is false. On a database error the count stays 0
			// and the plain icon is shown.
			unread = DatabaseHelper.getHelper(this).getDao(Notify.class).queryBuilder().where().eq("read", false)
					.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		ImageView icon = (ImageView) tabIndicators[3].findViewById(R.id.icon);
		icon.setImageResource(unread > 0 ? R.drawable.office_sel_notify : R.drawable.office_sel);
	}

	/**
	 * 网络重新连上后重新加载配置和广告
	 */
	void refresh() {
		loadConfig();
		loadAds();
	}

	public boolean isPopupShowing() {
		return schoolNotifyPopup != null && schoolNotifyPopup.isShowing();
	}

	/**
	 * 在标题栏下弹出学校通知，num为之前已弹出的次数
	 */
	public void showSchoolNotify(final NotifyBean.DataBean.NotifyListBean notify, int num) {
		View contentView = getLayoutInflater().inflate(R.layout.layout_schoolnotify, null);
		// Each call builds a new popup and replaces the field, so isPopupShowing sees only the
		// latest one.
		schoolNotifyPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		schoolNotifyPopup.setBackgroundDrawable(new ColorDrawable());
		// The digest is shown when present; otherwise the title is used.
		String text = TextUtils.isEmpty(notify.getDigest()) ? notify.getTitle() : notify.getDigest();
		((TextView) contentView.findViewById(R.id.tv_content)).setText(text);
		contentView.findViewById(R.id.btn_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				schoolNotifyPopup.dismiss();
				if (!TextUtils.isEmpty(notify.getWap_url())) {
					openWebPage(notify.getWap_url(), "");
					// Only a click on a notice with a link stores limit_num, replacing the num + 1
					// that was saved when the popup was shown.
					AppPreferences.getInstance().setSchoolNotifyNum(notify.getLimit_num());
				}
			}
		});
		contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				schoolNotifyPopup.dismiss();
			}
		});
		schoolNotifyPopup.showAsDropDown(findViewById(R.id.include));
		// The shown count is stored as num + 1, so num 2 stores 3, together with the show time in
		// milliseconds.
		AppPreferences.getInstance().setSchoolNotifyNum(num + 1);
		AppPreferences.getInstance().setSchoolNotifyTime(System.currentTimeMillis());
	}

	/**
	 * 返回键：有退出提醒时先提示一次，否则退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NotifyWhenAppExit exit = AppPreferences.getInstance().getOutlineNotify();
			// The first back press while an exit notice is saved shows the notice and consumes the
			// key. Later presses, or any press with no notice, fall through to the default back
			// behaviour. The flag lasts only as long as this activity.
			if (exit != null && !exitNoticeShown) {
				exitNoticeShown = true;
				showExitNotice(exit);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showExitNotice(NotifyWhenAppExit exit) {
		// A new dialog is built on every call and kept in promptDialog, so onDestroy can dismiss
		// it if it is still showing.
		promptDialog = new Dialog(this, R.style.login_dialog);
		View view = getLayoutInflater().inflate(R.layout.common_dialog, null);
		View content = getLayoutInflater().inflate(R.layout.common_dialog_content, null);
		((TextView) content.findViewById(R.id.dialog_title)).setText(exit.getTitle());
		((TextView) content.findViewById(R.id.content)).setText(exit.getReminder());
		((LinearLayout) view.findViewById(R.id.view_layout)).addView(content);
		view.findViewById(R.id.add_bt).setOnClickListener(
				new MainDialogButtonListener(this, new MainDialogConfirmListener(this, exit)));
		view.findViewById(R.id.cancl_bt).setOnClickListener(new MainDialogDismissListener(this));
		promptDialog.setOnCancelListener(new MainDialogCancelListener(this));
		promptDialog.setContentView(view);
		promptDialog.show();
	}

	@Override
	protected void onDestroy() {
		// The receivers registered in onCreate are removed here, and pending splash callbacks and
		// TAG requests are dropped, so nothing runs against a destroyed activity.
		unregisterReceiver(pushInitReceiver);
		unregisterReceiver(reconnectReceiver);
		handler.removeCallbacksAndMessages(null);
		HttpRequester.cancelRequests(TAG);
		if (promptDialog != null && promptDialog.isShowing()) {
			promptDialog.dismiss();
		}
		super.onDestroy();
	}
}
