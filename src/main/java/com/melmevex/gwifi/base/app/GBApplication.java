/*
 * Application entry point. onCreate stores the singleton, then prepares preferences, the inflater
 * and the notification manager. It next shares one image-display options object, registers the
 * lifecycle tracker that keeps activityList in creation order, and registers push handlers and
 * points listeners. Push messages arrive through handlers that post work to the main-thread
 * handler, which builds notifications with id 100 and a delete intent for the private dismiss
 * broadcast. Notice details open a link first, otherwise dial a phone number.
 */
package com.melmevex.gwifi.base.app;

import adh.doi.jkd.os.PointsManager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;

import com.melmevex.edu.MainApplication;
import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.util.VersionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用入口：偏好设置、图片显示参数、界面栈、友盟推送和有米积分。
 * ImageLoader 由 MainApplication 初始化。
 */
public class GBApplication extends MainApplication {

	/** 推送通知的id，NotificationDismissReceiver 取消的就是它 */
	static final int PUSH_NOTIFICATION_ID = 100;
	/**
	 * The delete intent below sends this action, limited to this package, to
	 * NotificationDismissReceiver.
	 */
	static final String ACTION_NOTIFICATION_DISMISS = "com.melmevex.gwifi.action.PUSH_NOTIFICATION_DISMISS";
	/**
	 * The channel with this id is created in initPush and used by the notification builder on API
	 * 26 and above.
	 */
	private static final String PUSH_CHANNEL_ID = "push";

	/**
	 * Set in onCreate after super.onCreate, so getInstance returns null before that point,
	 * including during MainApplication's onCreate.
	 */
	private static GBApplication instance;

	/** 最近一条带图标推送的消息，通知被划掉时上报 */
	static UMessage currentMessage;

	private SharedPreferences preferences;
	private LayoutInflater inflater;
	/** 已打开的界面，最后一个是当前界面 */
	private final List<BaseActivity2> activityList = new ArrayList<BaseActivity2>();
	private BaseActivity2 mainActivity;

	NotificationManager notificationManager;
	PushAgent pushAgent;
	/** 当前推送的显示方式，1 表示在前台以对话框显示 */
	Integer showType;

	public DisplayImageOptions imageOptions;
	public DisplayImageOptions displayOptions;
	public DisplayImageOptions displayImageOptions;
	public DisplayImageOptions defaultImageOptions;
	public DisplayImageOptions newsOptions;
	public DisplayImageOptions tvLogoOptions;
	public DisplayImageOptions bannerImageOptions;
	public DisplayImageOptions bannerOptions;
	public DisplayImageOptions iconImageOptions;
	public DisplayImageOptions avatarImageOptions;
	public DisplayImageOptions listDisplayOptions;
	public DisplayImageOptions previewDisplayOptions;
	public DisplayImageOptions downedItemOptions;

	/** 消息10：推送图标已加载，obj 为 {context, message, 小图标, 大图标} */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created while the application object is built on the main thread, so
			// this notification is posted from the main thread even when the icons were loaded
			// elsewhere.
			if (msg.what == 10) {
				Object[] objs = (Object[]) msg.obj;
				showPushNotification((Context) objs[0], (UMessage) objs[1], (Bitmap) objs[2], (Bitmap) objs[3]);
			}
		}
	};

	public static GBApplication getInstance() {
		return instance;
	}

	public static GBApplication instance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = getSharedPreferences("gwifi", Context.MODE_PRIVATE);
		inflater = LayoutInflater.from(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Every options field points to the same object; to change one use only, assign that field
		// a new object.
		initImageOptions();
		// Registered in onCreate, before any activity is created, so every BaseActivity2 is
		// recorded.
		registerActivityLifecycleCallbacks(new ActivityStack());
		initPush();
		PointsManager.getInstance(this).registerNotify(new PointsChangeListener(this));
		PointsManager.getInstance(this).registerPointsEarnNotify(new PointsEarnListener(this));
	}

	private void initImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageOptions = options;
		displayOptions = options;
		displayImageOptions = options;
		defaultImageOptions = options;
		newsOptions = options;
		tvLogoOptions = options;
		bannerImageOptions = options;
		bannerOptions = options;
		iconImageOptions = options;
		avatarImageOptions = options;
		listDisplayOptions = options;
		previewDisplayOptions = options;
		downedItemOptions = options;
	}

	private void initPush() {
		// From API 26 a notification needs an existing channel, so the channel is created before
		// any push can arrive.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL_ID, "通知",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		pushAgent = PushAgent.getInstance(this);
		pushAgent.setMessageHandler(new PushMessageHandler(this));
		pushAgent.setNotificationClickHandler(new PushClickHandler(this));
		// The receiver is registered as not exported, and the delete intent sets the package, so
		// the broadcast still reaches it.
		VersionUtil.registerNotExported(this, new NotificationDismissReceiver(this), new IntentFilter(ACTION_NOTIFICATION_DISMISS));
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public LayoutInflater getLayoutInflater() {
		return inflater;
	}

	public List<BaseActivity2> getActivityList() {
		return activityList;
	}

	public List<BaseActivity2> getActivityStack() {
		return activityList;
	}

	/**
	 * 当前界面，没有打开的界面时为null
	 */
	public BaseActivity2 getCurrentActivity() {
		// The last entry is the most recently created BaseActivity2 still alive, not necessarily
		// the one in the foreground, because resume events are not tracked.
		return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
	}

	public BaseActivity2 getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(BaseActivity2 activity) {
		mainActivity = activity;
	}

	/**
	 * 有界面打开着就算已启动
	 */
	public boolean isAppStarted() {
		return !activityList.isEmpty();
	}

	/**
	 * 处理一条推送：类型7、10是上线通知，只发广播；showType为1时在当前界面弹出通知对话框。
	 */
	public void handleNotify(Integer type, Integer showType, String content, String wapUrl, String title,
			String phone, Long productId, String productType, Context context) {
		// Types 7 and 10 are checked before showType, so they never produce a dialog; a dialog
		// needs another type together with showType 1.
		if (7 == type) {
			handler.post(new BroadcastTask(this));
		} else if (10 == type) {
			handler.post(new UserBroadcastTask(this));
		} else if (1 == showType) {
			// The task is posted to the main-thread handler with a null message id and the current
			// time as its creation time.
			handler.post(new NotifyDialogTask(this, title, content, wapUrl, phone, null,
					System.currentTimeMillis(), productType, type));
		}
	}

	/**
	 * 通知详情：有链接打开链接，有电话则拨号，都没有时在当前界面显示内容
	 */
	public void showNotifyDetail(String content, String wapUrl, String phone, String messageId, Long createTime,
			String productType, Integer type) {
		// With neither a link nor a phone number, the content appears in a dialog on the current
		// activity, and openNotice then does nothing.
		if (StringUtil.isEmpty(wapUrl) && StringUtil.isEmpty(phone) && getCurrentActivity() != null) {
			getCurrentActivity().showDialog("通知", content, "确定", null, null);
		}
		openNotice(wapUrl, "通知", phone);
	}

	/**
	 * 用户确认了退出提醒：有链接打开链接，有电话则拨号
	 */
	public void notifyAppExit(String reminder, String wapUrl, String title, String phone, Integer productId,
			String productType, Integer sort) {
		openNotice(wapUrl, title, phone);
	}

	private void openNotice(String wapUrl, String title, String phone) {
		// A link wins over a phone number; with both empty, nothing opens.
		if (!StringUtil.isEmpty(wapUrl)) {
			BaseActivity.openWebPage(wapUrl, title);
		} else if (!StringUtil.isEmpty(phone)) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			// Needed because the dial screen is started from the application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * 带图标的推送通知（id 100），划掉时由 NotificationDismissReceiver 处理
	 */
	private void showPushNotification(Context context, UMessage message, Bitmap icon, Bitmap bigIcon) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> custom = JsonUtil.fromJson(message.custom, HashMap.class);
		// If the custom JSON does not parse, no notification is shown and currentMessage keeps the
		// previous message.
		if (custom == null) {
			return;
		}
		currentMessage = message;
		// On API 26 and above the builder must be given the push channel id.
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context,
				PUSH_CHANNEL_ID) : new Notification.Builder(context);
		// Swiping the notification away sends the private dismiss broadcast, and a tap cancels it
		// automatically.
		builder.setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true)
				.setContentTitle((String) custom.get("title")).setContentText((String) custom.get("content"))
				.setDeleteIntent(PendingIntent.getBroadcast(this, 0,
						new Intent(ACTION_NOTIFICATION_DISMISS).setPackage(getPackageName()),
						PendingIntent.FLAG_IMMUTABLE));
		if (icon != null) {
			builder.setLargeIcon(icon);
		}
		if (bigIcon != null) {
			builder.setStyle(new Notification.BigPictureStyle().bigPicture(bigIcon));
		}
		// A fixed id means each new push replaces the previous notification instead of adding
		// another.
		notificationManager.notify(PUSH_NOTIFICATION_ID, builder.build());
	}

	/**
	 * 记录打开着的 BaseActivity2 界面
	 */
	private class ActivityStack implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			// Only BaseActivity2 screens are tracked; other activities never enter the list.
			if (activity instanceof BaseActivity2) {
				activityList.add((BaseActivity2) activity);
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			// Removing an activity that was never added does nothing, and this also clears
			// mainActivity when that activity is destroyed.
			activityList.remove(activity);
			if (activity == mainActivity) {
				mainActivity = null;
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}
}
