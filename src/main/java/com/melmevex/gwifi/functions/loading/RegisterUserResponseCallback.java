package com.melmevex.gwifi.functions.loading;

import android.app.Activity;
import android.content.Intent;

import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.net.callback.Callback;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.GwifiConstants;
import com.melmevex.gwifi.util.AppSettings;
import com.melmevex.gwifi.util.JsonUtils;

import java.util.HashMap;

import http.HttpRequest;

/**
 * Handles both the verification-code request and the register request; requests are told apart by
 * identity.
 */
class RegisterUserResponseCallback extends Callback<String> {
	final RegisterUserActivity activity;

	RegisterUserResponseCallback(RegisterUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(HttpRequest request) {
		// Only the register request shows a loading dialog; the code request shows none.
		if (request == activity.codeRequest) {
		} else if (request == activity.registerRequest) {
			activity.showLoading(".....");
		}
	}

	@Override
	public void onError(HttpRequest request, Exception e) {
		activity.dismissLoading();
		BaseActivity.showToast("请检查网络");
		// Ending the countdown makes its next tick re-enable the send-code button.
		if (request == activity.codeRequest) {
			RegisterUserActivity.countdownFinished = true;
		} else if (request == activity.registerRequest) {
			// The button is re-enabled so the user can submit again.
			activity.registerButton.setEnabled(true);
			activity.registerButton.setText("注册");
		}
	}

	@Override
	public void onSuccess(HttpRequest request, String resultString) {
		activity.dismissLoading();
		CommonMsg result = CommonMsg.deSerializeJson(resultString.getBytes());
		if (request == activity.codeRequest) {
			// A failed code request stops the countdown at once.
			if (BaseActivity.isFailed(result)) {
				RegisterUserActivity.countdownFinished = true;
				// Some result codes close this screen; one also returns setPassword=true to the
				// caller.
				if (result != null) {
					if (result.getResultCode() == GwifiConstants.DEFAULT_TIMEOUT_SECONDS) {
						Intent data = new Intent();
						data.putExtra("setPassword", true);
						activity.setResult(Activity.RESULT_OK, data);
						activity.finish();
					} else if (result.getResultCode() == GwifiConstants.DEFAULT_PAGE_SIZE) {
						activity.finish();
					}
				}
			} else {
				BaseActivity.showToast("获取验证码成功");
			}
		} else if (request == activity.registerRequest) {
			if (BaseActivity.isFailed(result)) {
				activity.registerButton.setEnabled(true);
				activity.registerButton.setText("注 册");
			} else {
				// The register result carries userType and userToken; the saved info takes these
				// with the stored phone and password.
				HashMap<String, Object> map = JsonUtils.fromJson(result.getData(), HashMap.class);
				Integer type = (Integer) map.get("userType");
				String token = (String) map.get("userToken");
				Integer limit = (Integer) map.get("limitTime");
				AppSettings.getInstance().saveUserInfo(activity.phone, activity.password, token, type,
						0);
				BaseActivity.showToast("注册成功");
				// The phone and static password go on to MainActivity, and this screen closes.
				Intent intent = new Intent(activity, MainActivity.class);
				intent.putExtra("phone", activity.phone);
				intent.putExtra("staticPassword", activity.staticPassword);
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}

	@Override
	public void onProgress(HttpRequest request, long current, long total) {
	}
}
