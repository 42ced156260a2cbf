/*
 * Handles the re-login reply and sets AuthChecker's login request state to 1 or 0 with a message.
 * It records a report event. Every path ends by calling onLoginDone: failure, an unparsable reply,
 * or a parsed reply.
 */
package com.melmevex.gwifi.util;

import static com.melmevex.gwifi.util.AuthChecker.onLoginDone;
import static com.melmevex.gwifi.util.AuthChecker.requestState;

import com.melmevex.gwifi.base.manager.ConnectionManager;
import com.melmevex.gwifi.http.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import okhttp3.Request;
/**
 * 登录验证回调
 * 
 */
final class LoginCallback extends ResponseCallback<String> {
	@Override
	public void onStart(Request request) {
	}

	@Override
	public void onFailure(Request request, Exception e) {
		requestState.setLoginReqState(0);
		requestState.setLoginReqMessage(e.toString());
		ReportManager.record("relogin_request_failed_error", e.toString());
		onLoginDone();
	}

	@Override
	public void onSuccess(Request request, String response) {
		CommonMsg msg = CommonMsg.deSerializeJson(response.getBytes());
		if (null != msg) {
			// Result code 0 is the only success case, and it also resets the session's online time
			// to 0.
			if (0 == msg.getResultCode()) {
				requestState.setLoginReqState(1);
				ConnectionManager.getInstance().getSession().setOnlineTime(0);
				String responseStr = msg.getData();
				ReportManager.record("relogin_success", "data:" + responseStr);
				HashMap dataMap = JsonUtil.fromJson(responseStr, HashMap.class);
				// The phone check is skipped only when checkPhone is true; a null dataMap, a
				// missing key or false all call setNeedPhoneCheck(true).
				Boolean isChecked = null != dataMap ? (Boolean) dataMap.get("checkPhone") : null;
				if (null != isChecked && isChecked) {

				} else {
					ConnectionManager.getInstance().setNeedPhoneCheck(true);
				}

			} else {
				requestState.setLoginReqState(0);
				ReportManager.record("relogin_parse_error", response);
			}
			// The message is the full raw body whatever the result code; if UTF-8 decoding throws,
			// the previous message stays.
			try {
				requestState.setLoginReqMessage(new String(response.getBytes(),
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			onLoginDone();
		} else {
			requestState.setLoginReqState(0);
			ReportManager.record("relogin_parse_error", response);
			try {
				requestState.setLoginReqMessage(new String(response.getBytes(),
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			onLoginDone();
		}

	}

	@Override
	public void onProgress(Request request, long totalBytes, long current) {
	}
}
