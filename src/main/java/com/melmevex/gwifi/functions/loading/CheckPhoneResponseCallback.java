/*
 * Handles the phone-check HTTP request for CheckPhoneActivity. It shows a loading indicator on
 * start and a check-network toast on error. On success it parses the server reply and stores the
 * contact and suggested phone numbers. It then routes the user to registration, password setup or
 * login according to the returned type, passing the entered phone along.
 */
package com.melmevex.gwifi.functions.loading;

import android.content.Intent;

import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.JsonUtil;

import java.util.HashMap;

import okhttp3.Request;

class CheckPhoneResponseCallback extends ResponseCallback<String> {
	final CheckPhoneActivity activity;

	CheckPhoneResponseCallback(CheckPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Request request) {
		activity.showLoading(".....");
	}

	@Override
	public void onError(Request request, Exception e) {
		// Replies that arrive after the activity has begun finishing are dropped, so no loading
		// dialog or toast is touched on a closing screen.
		if (activity.isFinishing()) {
			return;
		}
		activity.dismissLoading();
		BaseActivity.showToast("请检查网络");
	}

	@Override
	public void onProgress(Request request, long current, long total) {
	}

	@Override
	public void onSuccess(Request request, String resultString) {
		if (activity.isFinishing()) {
			return;
		}
		activity.dismissLoading();
		CommonMsg result = CommonMsg.deSerializeJson(resultString.getBytes());
		// The reply is matched to the verify call by object identity with the stored request;
		// replies to any other request are parsed but otherwise ignored.
		if (request == activity.verifyRequest) {
			if (!BaseActivity.isFailed(result)) {
				HashMap<String, Object> map = JsonUtil.fromJson(result.getData(), HashMap.class);
				int type = (Integer) map.get("type");
				String contact = (String) map.get("contactPhone");
				String suggest = (String) map.get("suggestPhone");
				// Both numbers are saved whatever the type, even when no branch below matches.
				AppPreferences.getInstance().setSuggestPhone(suggest);
				AppPreferences.getInstance().setContactPhone(contact);
				// Type 0 opens registration, 1 opens password setup and 2 opens login, each
				// finishing this screen; any other type leaves the user here.
				switch (type) {
				case 0:
					activity.startActivity(new Intent(activity, RegisterUserActivity.class)
							.putExtra("phone", activity.phone));
					activity.finish();
					break;
				case 1:
					activity.startActivity(new Intent(activity, SetPasswordActivity.class)
							.putExtra("phone", activity.phone));
					activity.finish();
					break;
				case 2:
					activity.startActivity(new Intent(activity, LoginNewActivity.class)
							.putExtra("phone", activity.phone));
					activity.finish();
					break;
				}
			}
		}
	}
}
