/*
 * Handles SetPasswordActivity's two HTTP requests, matched by identity with codeRequest and
 * submitRequest. A failed code request stops the countdown, and a failed submit re-enables the
 * submit button. A successful submit opens MainActivity with the phone and new password. Network
 * errors dismiss loading and show a check-network toast.
 */
package com.melmevex.gwifi.functions.loading;

import android.content.Intent;

import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.CommonMsg;

import okhttp3.Request;

class SetPasswordResponseCallback extends ResponseCallback<String> {
	final SetPasswordActivity activity;

	SetPasswordResponseCallback(SetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Request request) {
	}

	@Override
	public void onError(Request request, Exception e) {
		activity.dismissLoading();
		BaseActivity.showToast("请检查网络");
		// Setting the shared flag makes the countdown thread stop and reset the send-code button.
		if (request == activity.codeRequest) {
			SetPasswordActivity.countdownFinished = true;
		} else if (request == activity.submitRequest) {
			activity.submitButton.setEnabled(true);
			activity.submitButton.setText("完 成");
		}
	}

	@Override
	public void onSuccess(Request request, String resultString) {
		activity.dismissLoading();
		CommonMsg result = CommonMsg.deSerializeJson(resultString.getBytes());
		if (request == activity.codeRequest) {
			if (BaseActivity.isFailed(result)) {
				// Stopping the countdown after a failed code request lets the user ask again right
				// away.
				SetPasswordActivity.countdownFinished = true;
			} else {
				BaseActivity.showToast("获取验证码成功");
			}
		} else if (request == activity.submitRequest) {
			if (BaseActivity.isFailed(result)) {
				activity.submitButton.setEnabled(true);
				activity.submitButton.setText("完 成");
			} else {
				BaseActivity.showToast("修改成功");
				// The new password is passed as the staticPassword extra, and this screen finishes
				// so back navigation skips it.
				Intent intent = new Intent(activity, MainActivity.class);
				intent.putExtra("phone", activity.phone);
				intent.putExtra("staticPassword", activity.password);
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}

	@Override
	public void onProgress(Request request, long current, long total) {
	}
}
