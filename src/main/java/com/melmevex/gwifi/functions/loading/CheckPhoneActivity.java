/*
 * Collects a phone number, checks it on the device, then asks the server which sign-in path
 * applies and opens the screen for it. At creation it computes pixel sizes, scales a full-screen
 * background, fills the input from the "phone" intent extra and, when Wi-Fi is not connected,
 * offers a dialog that opens the Wi-Fi settings. The next button validates the number and sends
 * the request. The returned Request is kept in apiCall, and responseCallback acts only on a
 * response whose Request is that same object. The phone field links the two steps: the click
 * handler writes it and the success handler forwards it as an extra. A global layout listener
 * swaps the input's bottom margin as the visible window height changes.
 */
package com.melmevex.gwifi.functions.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AnalyticsUtil;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.util.ImageUtils2;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.NetworkUtil;
import com.melmevex.gwifi.util.ScreenUtil;

import okhttp3.Request;

import java.util.HashMap;

public class CheckPhoneActivity extends BaseActivity2 implements OnClickListener {

	private EditText phoneInput;
	private Button nextButton;
	private RelativeLayout rootLayout;
	private boolean keyboardShown = false;
	private int inputWidth, inputHeight, marginLarge, marginSmall, strokeWidth;
    private String phone;
    private Dialog dialog;

	/**
	 * Sizes in dp; initViews converts each one to pixels once, and the layout code reads only the
	 * pixel fields.
	 */
	private final int horizontalPaddingDp = 34, inputHeightDp = 46,
			marginLargeDp = 15, marginSmallDp = 10, strokeWidthDp = 1;
	/**
	 * Handle of the latest check request. A second click replaces it, so a reply to the earlier
	 * request no longer matches in onSuccess and is ignored.
	 */
	private Request apiCall;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already stored when the base class's onCreate
		// runs.
		AppPreferences.getInstance().setHasTitle(false);
		setPageName("新UI界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_phone_activity);
		// Must run after initViews, because the listener reads rootLayout and the pixel sizes
		// computed there.
		initViews();
		
		listenKeyboard();
	}

	private void initViews() {
		// Three quarters of the width left after the padding. Example: width 1080 px at density 3
		// gives 34 dp = 102 px, so (1080 - 102) * 3 / 4 = 733. Multiplying before dividing keeps
		// integer precision.
		inputWidth = (getScreenWidth() - ScreenUtil.dpToPx(getApplicationContext(),
				horizontalPaddingDp))
				* 3
				/ 4;
		inputHeight = ScreenUtil.dpToPx(getApplicationContext(), inputHeightDp);
		marginLarge = ScreenUtil.dpToPx(getApplicationContext(), marginLargeDp);
		marginSmall = ScreenUtil.dpToPx(getApplicationContext(), marginSmallDp);
		strokeWidth = ScreenUtil.dpToPx(getApplicationContext(), strokeWidthDp);
		
		// rootLayout must be assigned before initBackground, which sets its background.
		rootLayout = (RelativeLayout) findViewById(R.id.app_new_ui_relative);
		initBackground();
		
		
		phoneInput = (EditText) findViewById(R.id.new_ui_et);
		nextButton = (Button) findViewById(R.id.new_ui_next);
		
		nextButton.setOnClickListener(this);
		
		// Uses NetworkUtil, not this class's own isWifiConnected.
		if (!NetworkUtil.getInstance(GBApplication.getInstance()).isWifiConnected()) {
			showCommonDialog("通知", "当前未连接wifi,是否进入设置界面？", "确定", "取消",
					new BaseActivity2.DialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View v) {

							dialog.dismiss();
							Intent settingsIntent = new Intent(
									Settings.ACTION_WIFI_SETTINGS);
							startActivity(settingsIntent);
						}
					}, new BaseActivity2.DialogClickListener() {

						@Override
						public void onClick(Dialog dialog, View v) {

							dialog.dismiss();
						}
					});
		}
		phone = getIntent().getStringExtra("phone");
		phoneInput.setText(phone);
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.new_ui_next:
			AnalyticsUtil.recordNextClick(getApplicationContext());
			// Stores the fresh text in the field, because onSuccess passes this value to the next
			// screen.
			phone = phoneInput.getText().toString();
			if (TextUtils.isEmpty(phone)) {

				showToast("手机号不能为空");
				return;
			}
			// Accepts exactly 11 digits. "1380013800" fails on length, and "138-0013-8000" fails
			// on the digit check.
			if (!TextUtils.isDigitsOnly(phone) || phone.length() != 11) {

				showToast("手机号不合法");
			} else {

				// Passes an empty last argument; the returned Request is kept so the shared
				// callback can recognise its reply.
				apiCall = HttpRequester.checkPhone(this, phone,
						responseCallback, "");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns true only when the context is non-null, an active network exists and it reports
	 * itself available. Every other case returns false.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null) {
				return activeNetwork.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Checks only the Wi-Fi network's availability, not whether it is the active one; a null
	 * context or missing Wi-Fi info gives false.
	 */
	public boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetwork = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetwork != null) {
				return wifiNetwork.isAvailable();
			}
		}
		return false;
	}
	
	
	/**
	 * Builds a dialog from common_dialog with common_dialog_content inside it and keeps it in the
	 * dialog field so onDestroy can close it. A given listener receives the dialog and must
	 * dismiss it itself. With a null listener, the button just dismisses.
	 */
	private void showCommonDialog(String title, String message,
			String addText, String cancelText, BaseActivity2.DialogClickListener addListener,
			BaseActivity2.DialogClickListener cancelListener) {
		dialog = new Dialog(this, R.style.login_dialog);

		LayoutInflater mLayoutInflater = LayoutInflater
				.from(getApplicationContext());
		View pwlayout = mLayoutInflater.inflate(R.layout.common_dialog,
				null);

		ImageView cancelButton = (ImageView) pwlayout
				.findViewById(R.id.cancl_bt);
		Button addButton = (Button) pwlayout.findViewById(R.id.add_bt);

		LinearLayout viewLayout = (LinearLayout) pwlayout
				.findViewById(R.id.view_layout);
		View contentView = getLayoutInflater().inflate(
				R.layout.common_dialog_content, null);
		TextView titleView = (TextView) contentView
				.findViewById(R.id.dialog_title);
		TextView tipsTextView = (TextView) contentView
				.findViewById(R.id.content);

		tipsTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		tipsTextView.setText(message);

		// view
		viewLayout.addView(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// title
		titleView.setText(title);

		addButton.setText(addText);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Chooses between handing the click to the caller and the default dismissal.
				if (cancelListener != null) {
					if (dialog != null) {
						cancelListener.onClick(dialog, v);
					}
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
				}

			}
		});

		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (addListener != null) {
					if (dialog != null) {
						addListener.onClick(dialog, v);
					}
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		});

		// Width comes from a dimension resource, and height wraps the content.
		int dialog_width = (int) getResources().getDimension(
				R.dimen.dialog_width);
		ViewGroup.LayoutParams layout_params = new ViewGroup.LayoutParams(
				dialog_width, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(pwlayout, layout_params);
		// The back key can cancel the dialog only while forceDialog is false.
		dialog.setCancelable(!forceDialog);
		dialog.show();
	}
	
	/**
	 * Shared by every check request. onStart shows the progress dialog, and onSuccess and
	 * onFailure dismiss it.
	 */
	private ResponseCallback<String> responseCallback = new ResponseCallback<String>() {

		@Override
		public void onSuccess(Request call, String response) {

			// Once the activity is finishing, nothing in the UI is touched.
			if (isFinishing()) {
				return;
			}
			dismissProgressDialog();
			CommonMsg msg = CommonMsg.deSerializeJson(response.getBytes());
			// A reply to an older request or an error message stops here, after the progress
			// dialog has already been dismissed.
			if (call == apiCall && !isErrorMsg(msg)) {

				HashMap<String, Object> resultMap = JsonUtil.fromJson(msg.getData(), HashMap.class);
				int type = (Integer) resultMap.get("type");
				String contactPhone = (String) resultMap.get("contactPhone");
				String suggestPhone = (String) resultMap.get("suggestPhone");
				
				// Both numbers are saved before routing, whatever the type turns out to be.
				AppPreferences.getInstance().setSuggestPhone(suggestPhone);
				AppPreferences.getInstance().setContactPhone(contactPhone);
				// 0 opens registration, 1 opens the password screen and 2 opens third-party login.
				// Each passes the phone extra and finishes this screen. Any other value leaves the
				// user here.
				switch (type) {
				
				//新用户注册
				case 0:
					startActivity(new Intent(CheckPhoneActivity.this,
							RegisterUserActivity.class).putExtra("phone", phone));
					finish();
					break;
				//老用户
				case 1:
					startActivity(new Intent(CheckPhoneActivity.this,
							SetPasswordActivity.class).putExtra("phone", phone));
					finish();
					break;
				//第三方用户登录
				case 2:
					startActivity(new Intent(CheckPhoneActivity.this,
							LoginThirdActivity.class).putExtra("phone", phone));
					finish();
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onFailure(Request call, Exception e) {
			if (isFinishing()) {
				return;
			}
			dismissProgressDialog();
			// Every failure is reported with the same network toast.
			showToast("请检查网络");
		}

		@Override
		public void onProgress(Request call, long current, long total) {
		}

		@Override
		public void onStart(Request call) {

			showProgressDialog(".....");
		}
		
	};
	
	@Override
	protected void onDestroy() {
		// Closes a dialog that is still showing so its window is not left attached after the
		// activity goes.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		// Drops the background drawable that holds the full-screen bitmap.
		rootLayout.setBackgroundDrawable(null);
		super.onDestroy();
	}
	private void initBackground() {
		Bitmap image = BitmapFactory.decodeResource(getResources(),
				R.drawable.new_ui);
		// The decoded image is scaled to the whole screen in pixels. TOP gravity then anchors it
		// at the top edge.
		image = ImageUtils2.scaleBitmap(image, getScreenWidth(), getScreenHeight());
		BitmapDrawable background = (BitmapDrawable) toDrawable(image, this);
		background.setGravity(Gravity.TOP);
		rootLayout.setBackgroundDrawable(background);
	}

	private int getScreenHeight() {
		WindowManager wm = getWindowManager();
		return wm.getDefaultDisplay().getHeight();
	}

	private int getScreenWidth() {
		WindowManager wm = this.getWindowManager();
		return wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Wrapping with the context's resources lets the drawable use the display density.
	 */
	public static Drawable toDrawable(Bitmap bitmap, Context context) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}
	
	// Switches the input's bottom margin when the visible window height changes (soft keyboard)
	private void listenKeyboard() {
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						// Positive whenever the root view is taller than this layout, for example
						// when a status bar takes space. Only then are the window frame checks
						// run.
						int heightDiff = rootLayout.getRootView().getHeight()
								- rootLayout.getHeight();
						if (heightDiff > 0) {

							Rect rect = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(rect);
							// Root height minus the visible frame, less the status bar. Example:
							// root 1920 and visible 72..1920 gives 72 - 72 = 0, the else branch.
							// Visible 72..1200 gives 792 - 72 = 720, the nonzero branch.
							int heightDifference = getWindow().getDecorView()
									.getRootView().getHeight()
									- (rect.bottom - rect.top);
							int resourceId = getResources()
									.getIdentifier("status_bar_height", "dimen",
											"android");
							if (resourceId > 0) {
								heightDifference -= getResources()
										.getDimensionPixelSize(resourceId);
							}
							if (heightDifference != 0) {

								LayoutParams inputParams = new LinearLayout.LayoutParams(
										inputWidth, inputHeight);
								// The flag makes each branch apply new params only once per
								// change. The nonzero case sets the small margin and clears the
								// flag; the zero case sets the large margin and sets the flag.
								if (keyboardShown) {
									inputParams.bottomMargin = marginSmall;
									inputParams.topMargin = strokeWidth;
									inputParams.width = inputWidth;
									inputParams.height = inputHeight;

									phoneInput.setLayoutParams(inputParams);
									keyboardShown = false;
								}

							} else {

								LayoutParams inputParams = new LinearLayout.LayoutParams(
										inputWidth, inputHeight);
								if (!keyboardShown) {

									inputParams.bottomMargin = marginLarge;
									inputParams.topMargin = strokeWidth;
									inputParams.width = inputWidth;
									inputParams.height = inputHeight;

									phoneInput.setLayoutParams(inputParams);
									keyboardShown = true;
								}
							}
						}
					}
				});
	}
}
