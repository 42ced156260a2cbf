/*
 * Sets or resets the account password with an SMS code. The title reads reset when the launching
 * intent's isChanged extra is true. Send-code clicks go through the inherited sendCode with this
 * screen's own countdown runnable and check callback. Submit reads the inherited input, disables
 * the button, shows a loading view and posts a request whose answer goes to responseCallback.
 */
package com.melmevex.gwifi.functions.loading;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.HttpRequester;

import okhttp3.Request;

/**
 * 设置/重置密码: 短信验证码(180秒倒计时), 完成后进入主界面
 */
public class SetPasswordActivity extends PhoneCodeActivity implements View.OnClickListener {

	/**
	 * These are static and separate from the register screen's countdown fields, so each screen
	 * keeps its own countdown across instances; onDestroy resets countdownFinished to true.
	 */
	static int countdownSeconds;
	static boolean countdownFinished = true;

	Button submitButton;

	Request submitRequest;

	final SetPasswordHandler handler = new SetPasswordHandler(this);
	final SetPasswordResponseCallback responseCallback = new SetPasswordResponseCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.getInstance().setHasTitle(false);
		setPageName("设置密码界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_password);
		initBaseViews();
		initViews();
	}

	private void initViews() {
		initPhoneCodeViews();
		submitButton = (Button) findViewById(R.id.submit_btn);
		TextView titleText = (TextView) findViewById(R.id.set_password_title);

		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// 忘记密码时为重置
		titleText.setText(getIntent().getBooleanExtra("isChanged", false) ? "重置密码" : "设置密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_code_btn:
			sendCode();
			break;
		case R.id.submit_btn:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 先检测网络(是否GiWiFi), SetPasswordCheckCallback再按结果发验证码
	 */
	private void sendCode() {
		sendCode(new SetPasswordCountdownRunnable(this), new SetPasswordCheckCallback(this));
	}

	private void submit() {
		String code = readInput();
		// A null code returns before the button is disabled or the loading view is shown, so
		// rejected input leaves the screen usable.
		if (code == null) {
			return;
		}
		submitButton.setEnabled(false);
		showLoading(".....");
		submitRequest = HttpRequester.setPassword(this, phone, password, code, responseCallback, "");
	}

	@Override
	protected void onDestroy() {
		// 结束倒计时线程
		countdownFinished = true;
		super.onDestroy();
	}
}
