/*
 * Handles password login for a phone number that arrives in the "phone" extra and is shown
 * read-only. A login click checks for an 11-digit phone and a 6–16 character password, then sends
 * the request directly in portal mode or after an environment check, storing phone, staticPassword
 * and loginRequest for loginCallback. On success MainActivity opens; on a password-not-set result
 * the user is sent to set a password. The back key and the re-login button both return to
 * CheckPhoneActivity.
 */
package com.melmevex.gwifi.functions.loading;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.melmevex.gwifi.util.SettingsManager;

import okhttp3.Request;

public class LoginNewActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * A TextView, not an input field, so the phone can only come from the intent extra.
	 */
	private TextView phoneView;
	private EditText passwordEditText; // 密码

	private Button loginButton; // 登录按钮
	private Button reLoginButton; // 重新登录
	
	private Button forgetPasswordButton;
	private Button showPasswordButton;
	private RelativeLayout showPasswordLayout;
	
	private  boolean passwordVisible=false;   

	/**
	 * Package-private; set in onClick before sending and read by loginCallback when building the
	 * MainActivity intent.
	 */
	String staticPassword; // 密码
	String phone;
	private ResponseCallback<String> loginCallback = new ResponseCallback<String>() {

		@Override
		public void onStart(Request request) {
			showLoading(".....");
		}

		@Override
		public void onError(Request call, Exception e) {
			// Any failed request hides the loading view and shows the generic network toast,
			// whichever request it was.
			hideLoading();
			showToast("请检查网络");
			if (call == loginRequest) {
			}
		}

		@Override
		public void onSuccess(Request requester, String result) {
			hideLoading();
			// Only the request stored in loginRequest is handled; other responses just hide the
			// loading view.
			if (requester == loginRequest) {
				CommonMsg msg = (CommonMsg) CommonMsg
						.deSerializeJson(result
								.getBytes());
				// Success when hasResultError is false. A non-null msg with the password-not-set
				// code leads to goSetPassword; other error codes get no further handling in this
				// method.
				if (!BaseActivity.hasResultError(msg)) {
					Intent intent = new Intent(LoginNewActivity.this,
							MainActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("staticPassword", staticPassword);
					startActivity(intent);
					finish();
				} else if (msg != null) {
					if (msg.getResultCode() == AppConstants.RESULT_PASSWORD_NOT_SET) {
						goSetPassword();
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
		AppPreferences.getInstance().setHasTitle(false);
		setPageName("新登录界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_new);
		initBaseViews();
		initViews();

	}

	private void initViews() {
		phoneView= (TextView) findViewById(R.id.phone_et);
		passwordEditText = (EditText) findViewById(R.id.static_password_et);
		loginButton = (Button) findViewById(R.id.login_btn);
		reLoginButton = (Button) findViewById(R.id.re_login_btn);
		showPasswordLayout=(RelativeLayout) findViewById(R.id.show_password);
		forgetPasswordButton = (Button) findViewById(R.id.forget_password_btn);
		showPasswordButton=(Button) findViewById(R.id.show_btn);
		loginButton.setOnClickListener(this);
		reLoginButton.setOnClickListener(this);
		showPasswordLayout.setOnClickListener(this);
		showPasswordButton.setOnClickListener(this);
		forgetPasswordButton.setOnClickListener(this);

		// No fallback to a stored phone: without the extra the view is empty and a login click
		// stops at the empty-phone check.
		phone = getIntent().getStringExtra("phone");
		phoneView.setText(phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn: // 登录
			AnalyticsUtil.trackLoginClick(getApplicationContext());
			phone = phoneView.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				showToast("手机号不能为空");
				return;
			}
			// The phone must be digits only and exactly 11 characters: "1380013800" (10 digits) or
			// a value with a dash is rejected.
			if(!TextUtils.isDigitsOnly(phone)||phone.length()!=11){
				showToast("手机号不合法");
				return;
			}
			staticPassword = passwordEditText.getText().toString();
			if (TextUtils.isEmpty(staticPassword)) {
				showToast("密码不能为空");
				return;
			}

			// Inclusive bounds: 6 and 16 characters pass, 5 or 17 fail.
			if (staticPassword.length() < 6
					|| staticPassword.length() > 16) {
				showToast("密码必须为6-16位");
				return;
			}
			// In portal mode with no stored host, only a debug line is logged and no request is
			// sent.
			if (AppPreferences.getInstance().isPortal()) {
				// 使用不带网络状态检查的登录
				if (!TextUtils.isEmpty(AppPreferences.getInstance().getProtalHost())) {
					loginRequest = HttpRequester
							.login(this, phone, staticPassword,
									1,
									loginCallback, "");
				} else {
					GBLog.debug("invalid data: portal but no host");
				}
			} else {
				// 检查环境后再登录
				EnvironmentChecker.checkEnvironment(GBApplication.getInstance(),
						new ResultCallback() {

							@Override
							public void onResult(Object object) {
								if (!TextUtils
										.isEmpty(AppPreferences.getInstance()
												.getProtalHost())) {
									loginRequest = HttpRequester
											.login(LoginNewActivity.this,
													phone, staticPassword,
													1,
													loginCallback, "");
								} else if (SettingsManager.getInstance().isExternalNetwork()) {
									//外网ip,且没获取到门户host，则外网环境不支持
									Toast.makeText(LoginNewActivity.this,"当前环境不支持", Toast.LENGTH_SHORT).show();
									return;
								} else {
									// 内网ip且门户host为空，仍然登录
									loginRequest = HttpRequester
											.login(LoginNewActivity.this,
													phone, staticPassword,
													1,
													loginCallback,"");
								}
							}
						});

			}
			break;
		case R.id.show_btn:
		case R.id.show_password: // 是否展示密码
			// Changing the transformation method can move the cursor, so it is put back at the end
			// of the text after each switch.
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
		case R.id.re_login_btn: // 重新登录
			// Returns to CheckPhoneActivity without a phone extra, unlike the back-key path.
			startActivity(new Intent(LoginNewActivity.this,
					CheckPhoneActivity.class));
			finish();
			break;
		case R.id.forget_password_btn:  // 忘记密码
		{
			// This screen is not finished here, so it stays under SetPasswordActivity, and no
			// "setPassword" mode is passed.
			Intent intent = new Intent(this, SetPasswordActivity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("isChanged", true);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Reached from a password-not-set result; opens SetPasswordActivity without a phone extra and
	 * closes this screen.
	 */
	void goSetPassword() {
		Intent intent = new Intent(LoginNewActivity.this,
				SetPasswordActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * The request from the last HttpRequester.login call, compared by reference in loginCallback.
	 */
	Request loginRequest;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Back opens CheckPhoneActivity with the current phone and finishes this screen; the event
		// is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(
					new Intent(LoginNewActivity.this,
							CheckPhoneActivity.class).putExtra("phone", phone));
			finish();
		}
		return super.onKeyDown(keyCode, e);
	}

}
