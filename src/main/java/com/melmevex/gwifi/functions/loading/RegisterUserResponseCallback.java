/*
 * Handles both HTTP requests of RegisterUserActivity, telling them apart by comparing the request
 * object with codeRequest and registerRequest. The verification-code request drives the countdown
 * and may close the screen depending on the server's result code. The register request either
 * re-enables the button on failure, or saves login info and opens MainActivity on success. Errors
 * of either kind dismiss loading and show a check-network toast.
 */
package com.melmevex.gwifi.functions.loading;

import android.app.Activity;
import android.content.Intent;

import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.JsonUtil;

import java.util.HashMap;

import okhttp3.Request;

class RegisterUserResponseCallback extends ResponseCallback<String> {
	final RegisterUserActivity activity;

	RegisterUserResponseCallback(RegisterUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Request request) {
		// Only the register request shows the loading indicator; the code request relies on the
		// countdown button for feedback.
		if (request == activity.codeRequest) {
		} else if (request == activity.registerRequest) {
			activity.showLoading(".....");
		}
	}

	@Override
	public void onError(Request request, Exception e) {
		activity.dismissLoading();
		BaseActivity.showToast("请检查网络");
		if (request == activity.codeRequest) {
			// Setting the shared flag stops the countdown thread, which then resets the send-code
			// button.
			RegisterUserActivity.countdownFinished = true;
		} else if (request == activity.registerRequest) {
			// Re-enabling the button lets the user retry registration.
			activity.registerButton.setEnabled(true);
			activity.registerButton.setText("注册");
		}
	}

	@Override
	public void onSuccess(Request request, String resultString) {
		activity.dismissLoading();
		CommonMsg result = CommonMsg.deSerializeJson(resultString.getBytes());
		if (request == activity.codeRequest) {
			if (BaseActivity.isFailed(result)) {
				// A failed code request stops the countdown so the user can ask for a new code.
				RegisterUserActivity.countdownFinished = true;
				if (result != null) {
					// Result code LENGTH_32 finishes with RESULT_OK and a setPassword extra for
					// the caller, NUMBER_26 simply finishes, and any other failure keeps the
					// screen open.
					if (result.getResultCode() == AppConstants.LENGTH_32) {
						Intent data = new Intent();
						data.putExtra("setPassword", true);
						activity.setResult(Activity.RESULT_OK, data);
						activity.finish();
					} else if (result.getResultCode() == AppConstants.NUMBER_26) {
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
				// userType and userToken from the reply are saved together with the entered phone
				// and password, with 0 as the last argument.
				HashMap<String, Object> map = JsonUtil.fromJson(result.getData(), HashMap.class);
				Integer type = (Integer) map.get("userType");
				String token = (String) map.get("userToken");
				Integer limit = (Integer) map.get("limitTime");
				AppPreferences.getInstance().saveLoginInfo(activity.phone, activity.password, token, type,
						0);
				BaseActivity.showToast("注册成功");
				// MainActivity is started with the phone and staticPassword extras, and this
				// screen is finished so back navigation skips it.
				Intent intent = new Intent(activity, MainActivity.class);
				intent.putExtra("phone", activity.phone);
				intent.putExtra("staticPassword", activity.staticPassword);
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}

	@Override
	public void onProgress(Request request, long current, long total) {
	}
}
