/*
 * Drives the login request's UI. It shows a loading indicator on start, and on failure hides it
 * and shows a network hint. On success it parses the reply and routes to password setup or the
 * main screen. Only the response to the activity's current login request, compared by reference,
 * is acted on.
 */
package com.melmevex.gwifi.functions.loading;

import android.content.Intent;

import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.AppConstants;

import okhttp3.Request;

class LoginCallback extends ResponseCallback<String> {
	final LoginNewActivity activity;

	LoginCallback(LoginNewActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public void onStart(Request request) {
		activity.showLoading(".....");
	}

	@Override
	public void onFailure(Request request, Exception error) {
		activity.hideLoading();
		BaseActivity.showToast("请检查网络");
		if (request == activity.loginRequest) {
		}
	}

	@Override
	public void onSuccess(Request request, String result) {
		activity.hideLoading();
		if (request == activity.loginRequest) {
			// The body is decoded from the string's bytes in the platform default charset.
			CommonMsg baseMsg = CommonMsg
					.deSerializeJson((byte[]) result.getBytes());
			if (BaseActivity.isErrorMsg(baseMsg)) {
				if (baseMsg == null) {
					return;
				}
				if (baseMsg.getResultCode() == AppConstants.LENGTH_32) {
					// 密码没有设置过进入设置页面
					activity.goSetPassword();
				}
				return;
			}
			// On success the phone and static password go to MainActivity, and the login screen
			// closes so that Back does not return to it.
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("phone", activity.phone);
			intent.putExtra("staticPassword", activity.staticPassword);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	@Override
	public void onProgress(Request request, long count, long current) {
	}
}
