/*
 * Response handler for MainActivity's config request: a successful reply to that exact request
 * persists the activity's device id. Start, error and progress events do nothing, so a failed
 * request leaves the saved id unchanged.
 */
package com.melmevex.gwifi.functions.loading;

import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.DeviceInfo;
import com.melmevex.gwifi.util.ResultMessages;

import okhttp3.Request;

class ConfigResponseCallback extends ResponseCallback<String> {
	final MainActivity activity;

	ConfigResponseCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(Request request) {
	}

	@Override
	public void onError(Request request, Exception e) {
	}

	@Override
	public void onSuccess(Request request, String resultString) {
		// Only the request object held in configRequestId counts; other requests sharing this
		// callback fall through untouched.
		if (activity.configRequestId == request) {
			CommonMsg result = CommonMsg.deSerializeJson(resultString.getBytes());
			if (ResultMessages.isSuccess(result)) {
				DeviceInfo.getInstance().saveDeviceId(activity.deviceId);
			}
		}
	}

	@Override
	public void onProgress(Request request, long current, long total) {
	}
}
