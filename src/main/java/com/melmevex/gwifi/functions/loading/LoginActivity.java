/*
 * Handles account-and-password login: login() checks the typed account and password, then sends
 * the request either directly or after an environment check, and loginCallback routes the user by
 * the server's result code. login() stores phone, staticPassword and loginRequest in fields, and
 * the callback reads them later when the response arrives. The callback only acts on a response
 * whose request is the same object as the last one login() stored. showDialog keeps the dialog it
 * builds in a field so the buttons and onDestroy can dismiss it.
 */
package com.melmevex.gwifi.functions.loading;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AnalyticsUtil;
import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.EnvironmentChecker;
import com.melmevex.gwifi.util.GBLog;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.util.ResultMessages;
import com.melmevex.gwifi.util.SettingsManager;
import com.melmevex.gwifi.util.GenderDurationFormatter;
import com.melmevex.gwifi.util.TextFormatUtil;

import okhttp3.Request;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneEditText;
	private EditText passwordEditText; // 密码

	private Button loginButton; // 登录按钮
	private Button reLoginButton; // 重新登录

	private Button forgetPasswordButton;
	private Button showPasswordButton;
	private RelativeLayout showPasswordLayout;
	private TextView loginIdView;
	/**
	 * Tracks whether the password is shown as plain text; the show-password click handler flips it
	 * and the button image with it.
	 */
	private  boolean passwordVisible=false;
	/**
	 * Holds the most recent dialog from showDialog; each call overwrites it, and onDestroy
	 * dismisses it and sets it to null.
	 */
	private Dialog dialog; // 弹出窗口
	private String staticPassword; // 密码
	/**
	 * Set by initViews and again by login(); the callback reads it, so intents it builds carry the
	 * phone that was actually sent.
	 */
	private String phone;
	/**
	 * One callback serves all three login paths in login(); responses are told apart by comparing
	 * the request object with loginRequest.
	 */
	private ResponseCallback<String> loginCallback = new ResponseCallback<String>() {

		@Override
		public void onStart(Request request) {
			showLoading(".....");
		}

		@Override
		public void onError(Request call, Exception e) {
			// Skips UI work once the activity is finishing, so no toast or dialog appears for a
			// screen that is closing.
			if (!isFinishing()) {
				hideLoading();
				showToast("请检查网络");
			}
		}

		@Override
		public void onSuccess(Request requester, String result) {
			if (!isFinishing()) {
				hideLoading();
				// msg may be null when parsing fails; that case is reached only after
				// ResultMessages.isSuccess has returned false for it.
				CommonMsg msg = CommonMsg.deSerializeJson(result
						.getBytes());
				// Reference comparison, so only the latest request stored in loginRequest is
				// handled; any other response only hides the loading view.
				if (requester == loginRequest) {

					if (ResultMessages.isSuccess(msg)) {
						AppPreferences.getInstance().setLastLoginType("1");
						String orgPhone = AppPreferences.getInstance()
								.getLastPhone();
						// phone is never null here because login() takes it from
						// getText().toString(). If no phone was stored before, orgPhone is null,
						// equals returns false, and the stored school, name and identity fields
						// are reset as for a changed account.
						if (!phone.equals(orgPhone)) {
							// 手机号码变更时，清空上一账号的信息
							AppPreferences.getInstance().setLastPhone(phone);
							AppPreferences.getInstance().setSchoolId(0);
							AppPreferences.getInstance().setOrgName("");
							AppPreferences.getInstance().setIdentity("");
							AppPreferences.getInstance().setStudentName("");
							AppPreferences.getInstance().setNumber("");
							AppPreferences.getInstance().setOrgTypeNew(0);
						}
						// MainActivity receives both the phone and the plain password as extras;
						// finish() removes the login screen from the back stack.
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						intent.putExtra("phone", phone);
						intent.putExtra("staticPassword", staticPassword);
						startActivity(intent);
						finish();

					} else if (msg == null) {
						showToast("解析失败");
					} else {
						int resultCode = msg.getResultCode();
						// Not registered offers registration, no password offers setting one, and
						// six account-state codes offer customer service. Any other code only
						// shows the server's message as a toast.
						if (resultCode == AppConstants.RESULT_USER_NOT_REGISTERED) {

							showDialog(msg.getResultMsg(), "注册账号",
									new DialogClickListener() {

										@Override
										public void onClick(Dialog dialog,
												View view) {
											// Each dialog listener dismisses the dialog itself,
											// because showDialog does not dismiss it when a
											// listener is given.
											dialog.dismiss();
											
											startActivity(new Intent(LoginActivity.this,
													RegisterUserActivity.class).putExtra("phone", phone));
											finish();
										}
									});
						} else if (resultCode == AppConstants.RESULT_PASSWORD_NOT_SET) {
							showDialog(msg.getResultMsg(), "设置密码",
									new DialogClickListener() {

										@Override
										public void onClick(Dialog dialog,
												View view) {
											dialog.dismiss();
											Intent intent = new Intent(
													LoginActivity.this,
													SetPasswordActivity.class);
											intent.putExtra("phone", phone);
											// The same "login" value is sent by the
											// forgot-password button, so SetPasswordActivity sees
											// both paths as coming from this screen.
											intent.putExtra("setPassword", "login");
											startActivity(intent);
											finish();
										}
									});
						} else if (resultCode == AppConstants.RESULT_ACCOUNT_FROZEN
								|| resultCode == AppConstants.RESULT_ACCOUNT_EXPIRED
								|| resultCode == AppConstants.RESULT_ACCOUNT_ARREARS
								|| resultCode == AppConstants.RESULT_ACCOUNT_LOCKED
								|| resultCode == AppConstants.RESULT_ACCOUNT_CANCELLED
								|| resultCode == AppConstants.RESULT_ACCOUNT_ABNORMAL) {
							showDialog(msg.getResultMsg(), "联系客服",
									new DialogClickListener() {
										@Override
										public void onClick(Dialog dialog, View view) {
											dialog.dismiss();
											contactCustomerService();
										}
									});
						} else {
							showToast(msg.getResultMsg());
						}
					}
				}
			}
		}

		@Override
		public void onProgress(Request request, long current, long total) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the preference is already in place when the base class
		// initialises.
		AppPreferences.getInstance().setHasTitle(false);
		setPageName("新登录界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		initBaseViews();
		initViews();

	}

	private void initViews() {
		phoneEditText = (EditText) findViewById(R.id.phone_et);
		passwordEditText = (EditText) findViewById(R.id.static_password_et);
		loginButton = (Button) findViewById(R.id.login_btn);
		reLoginButton = (Button) findViewById(R.id.re_login_btn);
		showPasswordLayout=(RelativeLayout) findViewById(R.id.show_password);
		forgetPasswordButton = (Button) findViewById(R.id.forget_password_btn);
		showPasswordButton=(Button) findViewById(R.id.show_btn);
		loginIdView=(TextView) findViewById(R.id.login_id);
		loginButton.setOnClickListener(this);
		reLoginButton.setOnClickListener(this);
		showPasswordLayout.setOnClickListener(this);
		showPasswordButton.setOnClickListener(this);
		forgetPasswordButton.setOnClickListener(this);
		loginIdView.setOnClickListener(this);

		// Falls back to the last stored phone when the extra is null or empty, so opening the
		// screen without a phone prefills the last saved account.
		phone = getIntent().getStringExtra("phone");
		if (TextFormatUtil.isNullOrEmpty(phone)) {
			phone = AppPreferences.getInstance().getLastPhone();
		}
		phoneEditText.setText(phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn: // 登录
			login();
			break;
		case R.id.re_login_btn: // 重新登录
			goRegister();
			break;
		// Both the button and its surrounding layout run the same visibility toggle.
		case R.id.show_btn:
		case R.id.show_password: // 是否展示密码
			if (!passwordVisible) {
				passwordEditText
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				passwordVisible=true;
				showPasswordButton.setBackgroundResource(R.drawable.show_password);
				//设置光标
				Editable etext = passwordEditText.getText();
		        if(etext instanceof Spannable){
		            Selection.setSelection((Spannable)etext, etext.length());
		            }
			} else {
				passwordEditText
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				showPasswordButton.setBackgroundResource(R.drawable.noshow_password);
				passwordVisible=false;
				Editable etext = passwordEditText.getText();
		        if(etext instanceof Spannable){
		            Selection.setSelection((Spannable)etext, etext.length());
		            }
			}

			break;
		case R.id.forget_password_btn: // 忘记密码
		{
			// Marks the flow as changed and as started from login, passes the current field value
			// of phone, and closes this screen.
			Intent intent = new Intent(this, SetPasswordActivity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("isChanged", true);
			intent.putExtra("setPassword", "login");
			startActivity(intent);
			finish();
		}
			break;
		case R.id.login_id:
		{
			// Switches to StatusLoginActivity with the phone and closes this screen.
			Intent intent = new Intent(this, StatusLoginActivity.class);
			intent.putExtra("phone", phone);
			startActivity(intent);
			finish();
		}

		default:
			break;
		}
	}

	private void goRegister() {
		// Unlike the not-registered dialog, this path opens registration without a phone extra.
		startActivity(new Intent(this, RegisterUserActivity.class));
		finish();
	}

	/**
	 * The request returned by the last HttpRequester.login call; loginCallback compares responses
	 * against it.
	 */
	private Request loginRequest;

	/**
	 * Each check returns early with a toast, so nothing is sent unless the account and password
	 * both pass.
	 */
	private void login() {
		AnalyticsUtil.trackLoginClick(getApplicationContext());
			phone = phoneEditText.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				showToast("账号不能为空");
				return;
			}
 
			// The bounds are inclusive: a 6- or 16-character account passes, while "12345" (5) or
			// a 17-character value is rejected.
			if (phone.length() < 6 || phone.length() > 16) {
				showToast("账号不合法");
				return;
			}
			staticPassword = passwordEditText.getText().toString();
			if (TextUtils.isEmpty(staticPassword)) {
				showToast("密码不能为空");
				return;
			}

			if (staticPassword.length() < 6 || staticPassword.length() > 16) {
				showToast("密码必须为6-16位");
				return;
			}

				// In portal mode the request is sent at once if a portal host is stored. With no
				// host, only a debug line is logged: no request is sent and the user sees nothing.
				if (AppPreferences.getInstance().isPortal()) {
			// 使用不带网络状态检查的登录
			if (!TextUtils.isEmpty(AppPreferences.getInstance().getProtalHost())) {
				loginRequest = HttpRequester
				.login(
						this,
						phone,
						staticPassword,
						1,
						loginCallback, "");
			} else {
				GBLog.debug("invalid data: portal but no host");
				
			}
		} else {
			// 检查环境后再登录
			EnvironmentChecker.checkEnvironment(GBApplication.getInstance(), new ResultCallback() {

				@Override
				public void onResult(Object object) {
					if (!TextUtils.isEmpty(AppPreferences.getInstance().getProtalHost())) {
						loginRequest = HttpRequester
								.login(
										LoginActivity.this,
										phone,
										staticPassword,
										1,
										loginCallback, "");
					} else if (SettingsManager.getInstance().isExternalNetwork()) {
						// 外网ip,且没获取到门户host，则外网环境不支持
						Toast.makeText(LoginActivity.this, "当前环境不支持", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						// 内网ip且门户host为空，仍然登录
						loginRequest = HttpRequester
								.login(
										LoginActivity.this,
										phone,
										staticPassword,
										1,
										loginCallback, "");
						
					}
				}
			});

		}
	}

	private void goSetPassword() {
		// Opens SetPasswordActivity with no phone or mode extra and closes this screen.
		Intent intent = new Intent(this, SetPasswordActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 
	 * @param msg
	 * @param btnText
	 * @param listener
	 *            如果为null，点击按钮时dialog消失
	 */
	private void showDialog(String msg, String btnText,
			final DialogClickListener listener) {
		// The dialog is built from common_dialog, with the content layout inflated into its
		// view_layout container.
		dialog = new Dialog(this, R.style.login_dialog);
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.common_dialog, null);
		ImageView cancel_btn = (ImageView) view.findViewById(R.id.cancl_bt);
		Button enter_btn = (Button) view.findViewById(R.id.add_bt);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.view_layout);
		View view11 = getLayoutInflater().inflate(
				R.layout.common_dialog_content, null);
		TextView title = (TextView) view11.findViewById(R.id.dialog_title);
		TextView content = (TextView) view11.findViewById(R.id.content);
		// Scrolling lets long server messages fit; the formatter turns full-width characters into
		// half-width ones before display.
		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		content.setText(GenderDurationFormatter.toFullWidthToHalfWidth(msg));
		layout.addView(view11, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The title is always left empty; only the message and the button label vary.
		title.setText("");
		enter_btn.setText(btnText);

		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against the field having been cleared by onDestroy before the click
				// arrives.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		enter_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a listener, dismissing is left to the listener, which receives this dialog;
				// without one, the button just closes it.
				if (listener != null) {
					if (dialog != null) {
						listener.onClick(dialog, v);
					}
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		});

		// getDimension returns pixels as a float; the cast drops the fraction, and the height
		// wraps the content.
		int width = (int) getResources().getDimension(R.dimen.dialog_width);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, params);

		// true band cancel
		dialog.setCancelable(!banCancel);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog still on screen so its window is not left attached to a destroyed
		// activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

}
