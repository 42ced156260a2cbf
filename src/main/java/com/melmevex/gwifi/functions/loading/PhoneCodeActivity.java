/*
 * Shared base for screens that take a phone number, an SMS code and a password. Subclasses must
 * call initPhoneCodeViews first, because every other method reads the fields it fills. sendCode
 * starts the countdown on a new thread and a network check whose callback decides on the code
 * request. resetCheckState must be called once that check ends; otherwise every later sendCode is
 * ignored.
 */
package com.melmevex.gwifi.functions.loading;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.util.AuthChecker;

import okhttp3.Request;

/**
 * 手机号 + 短信验证码 + 密码的界面(注册、设置密码)共用的输入与发送验证码
 */
abstract class PhoneCodeActivity extends BaseActivity {

	EditText phoneEditText;
	EditText codeEditText;
	EditText passwordEditText;
	Button sendCodeButton;

	String phone;
	String password;
	String sourceCode = "";

	Request codeRequest;
	/** 正在检测网络, 检测完才发验证码 */
	private boolean checking = false;

	/**
	 * 找到手机号、验证码、密码输入框与发送按钮, 手机号填入打开时带的extra phone
	 */
	void initPhoneCodeViews() {
		phoneEditText = (EditText) findViewById(R.id.phone_et);
		codeEditText = (EditText) findViewById(R.id.verify_code_et);
		passwordEditText = (EditText) findViewById(R.id.static_password_et);
		sendCodeButton = (Button) findViewById(R.id.send_code_btn);
		phone = getIntent().getStringExtra("phone");
		phoneEditText.setText(phone);
	}

	/**
	 * 先检测网络(是否GiWiFi), check再按结果发验证码; 倒计时线程同时开始
	 */
	void sendCode(Runnable countdown, ResultCallback check) {
		// The checking flag also blocks a second press while a check is still running.
		if (!checkPhone() || checking) {
			return;
		}
		checking = true;
		sendCodeButton.setEnabled(false);
		new Thread(countdown).start();
		AuthChecker.checkNetwork(this, check);
	}

	void resetCheckState() {
		checking = false;
	}

	/**
	 * 检查手机号、验证码与密码(6-16位), 不合法时提示
	 *
	 * @return 验证码, 不合法时为null
	 */
	String readInput() {
		if (!checkPhone()) {
			return null;
		}
		String code = codeEditText.getText().toString();
		if (TextUtils.isEmpty(code)) {
			showToast("验证码不能为空");
			return null;
		}
		password = passwordEditText.getText().toString();
		// Length is counted in chars, so 6 and 16 pass while 5 and 17 fail.
		if (password.length() < 6 || password.length() > 16) {
			showToast("密码必须为6-16位");
			return null;
		}
		return code;
	}

	private boolean checkPhone() {
		phone = phoneEditText.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号不能为空");
			return false;
		}
		// The number must be exactly 11 digits: 12345678901 passes, while a 10-digit number or one
		// with a plus sign fails.
		if (!TextUtils.isDigitsOnly(phone) || phone.length() != 11) {
			showToast("手机号不合法");
			return false;
		}
		return true;
	}
}
