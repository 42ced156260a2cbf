/*
 * Registers a new account with a phone number and an SMS code. Clicks on the send-code and
 * register buttons go through onClick. Sending a code goes through the inherited sendCode with
 * this screen's countdown runnable and network-check callback. Registering reads the inherited
 * input, locks the button and posts a request whose answer goes to responseCallback. The agreement
 * checkbox and the agreement text each get their own listener.
 */
package com.melmevex.gwifi.functions.loading;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.HttpRequester;

import okhttp3.Request;

/**
 * 新用户注册: 短信验证码(180秒倒计时), 用户协议, 注册后进入主界面
 */
public class RegisterUserActivity extends PhoneCodeActivity implements View.OnClickListener {

	/**
	 * These fields are static, so the countdown state is shared by every instance of this activity
	 * and outlives any single one; onDestroy sets countdownFinished back to true.
	 */
	static int countdownSeconds;
	static boolean countdownFinished = true;

	Button registerButton;
	CheckBox agreementBox;

	String staticPassword;

	Request registerRequest;

	final RegisterUserHandler handler = new RegisterUserHandler(this);
	final RegisterUserResponseCallback responseCallback = new RegisterUserResponseCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(false);
		setPageName("注册界面");
		// The title flag and page name are set ahead of super.onCreate, so if the base class reads
		// them during its own onCreate it sees this page's values.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_user);
		initBaseViews();
		initViews();
	}

	private void initViews() {
		// setContentView has already run, so findViewById can find these ids; the inherited
		// sendCodeButton is only used after initPhoneCodeViews.
		initPhoneCodeViews();
		registerButton = (Button) findViewById(R.id.register_btn);
		agreementBox = (CheckBox) findViewById(R.id.agreement_cb);
		TextView agreementText = (TextView) findViewById(R.id.agreement_tv);

		sendCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		agreementBox.setOnCheckedChangeListener(new AgreementCheckListener(this));
		agreementText.setOnClickListener(new UserAgreementClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_code_btn:
			sendCode();
			break;
		case R.id.register_btn:
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * 先检测网络(是否GiWiFi), RegisterCheckCallback再按结果发验证码
	 */
	private void sendCode() {
		sendCode(new RegisterCountdownRunnable(this), new RegisterCheckCallback(this));
	}

	private void register() {
		String code = readInput();
		// On a null code nothing is sent and the button keeps its label and enabled state.
		if (code == null) {
			return;
		}
		// The password is copied at the moment of sending, so later reassignment of the inherited
		// password field does not change staticPassword.
		staticPassword = password;
		// The button is disabled before the request goes out, so a second tap cannot post a second
		// registration.
		registerButton.setEnabled(false);
		registerButton.setText("注册中");
		registerRequest = HttpRequester.register(this, phone, password, code, sourceCode,
				responseCallback, "");
	}

	@Override
	protected void onDestroy() {
		// 结束倒计时线程
		countdownFinished = true;
		super.onDestroy();
	}
}
