package com.melmevex.gwifi.functions.loading;

import com.melmevex.gwifi.net.callback.Callback;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.DeviceInfo;
import com.melmevex.gwifi.util.ResultCodeUtil;

import http.HttpRequest;

/**
 * Stores the device ID only after the config request succeeds.
 */
class ConfigResponseCallback extends Callback<String> {
	final MainActivity activity;

	ConfigResponseCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart(HttpRequest request) {
	}

	@Override
	public void onError(HttpRequest request, Exception e) {
	}

	/**
	 * The identity check drops responses to any other request sharing this callback.
	 */
	@Override
	public void onSuccess(HttpRequest request, String resultString) {
		if (activity.configRequestId == request) {
			CommonMsg result = CommonMsg.deSerializeJson(resultString.getBytes());
			// On a failed result or an error, the device ID is not saved.
			if (ResultCodeUtil.isSuccess(result)) {
				DeviceInfo.getInstance().saveDeviceId(activity.deviceId);
			}
		}
	}

	@Override
	public void onProgress(HttpRequest request, long current, long total) {
	}
}
