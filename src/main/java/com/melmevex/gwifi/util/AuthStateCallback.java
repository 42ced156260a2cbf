/*
 * Handles the gateway auth-state reply. A parsed reply is copied into an AuthInfo, AuthChecker's
 * shared request state, the connection session, preferences and device info. Then either
 * onAuthPassed runs or message 2 goes to AuthChecker's handler. A failed or unparsable reply sets
 * the gateway request state to 0 with an error message and also sends message 2.
 */
package com.melmevex.gwifi.util;

import static com.melmevex.gwifi.util.AuthChecker.handler;
import static com.melmevex.gwifi.util.AuthChecker.onAuthPassed;
import static com.melmevex.gwifi.util.AuthChecker.requestState;

import com.melmevex.gwifi.base.manager.ConnectionManager;
import com.melmevex.gwifi.domain.AuthInfo;
import com.melmevex.gwifi.http.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import okhttp3.Request;
/**
 * 认证回调函数处理
 * 
 */
final class AuthStateCallback extends ResponseCallback<String> {

	@Override
	public void onStart(Request request) {

	}

	@Override
	public void onFailure(Request request, Exception e) {
		// State and message are set before message 2 is sent, so whatever the handler triggers
		// sees this failure.
		requestState.setGwReqState(0);
		requestState.setGwReqMessage("异常信息 : " + e.toString());
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onSuccess(Request request, String response) {
		// A null CommonMsg means the body could not be parsed, which leads to the else branch
		// below.
		CommonMsg msg = CommonMsg.deSerializeJson(response.getBytes());

		if (null != msg) {
			String responseStr = msg.getData();
			HashMap dataMap = JsonUtil.fromJson(responseStr, HashMap.class);
			Integer authState = (Integer) dataMap.get("auth_state");
			ReportManager.record("wangguan_parse_success", "data:"
					+ responseStr);
			ReportManager.record("wangguan", "正常(" + authState + ")");

			// gw_id goes through toString, so a numeric id is accepted. The other fields are cast
			// and must hold exactly these types, and online_time and logout_reason are also
			// unboxed into int.
			String gwId = dataMap.get("gw_id").toString();
			String stationSn = (String) dataMap.get("station_sn");
			String clientMac = (String) dataMap.get("client_mac");
			int onlineTime = (Integer) dataMap.get("online_time");
			int logoutReason = (Integer) dataMap.get("logout_reason");
			String contactPhone = (String) dataMap.get("contact_phone");
			String suggestPhone = (String) dataMap.get("suggest_phone");

			AuthInfo authInfo = new AuthInfo();
			authInfo.setAuthState(authState);
			authInfo.setGwId(gwId);
			authInfo.setStationSn(stationSn);
			authInfo.setClientMac(clientMac);
			authInfo.setOnlineTime(onlineTime);
			authInfo.setLogoutReason(logoutReason);
			authInfo.setContactPhone(contactPhone);
			authInfo.setSuggestPhone(suggestPhone);

			// The request state is filled before onAuthPassed or the handler message, so both can
			// read the new AuthInfo.
			requestState.setAuthInfo(authInfo);
			requestState.setGwReqState(1);
			requestState.setGwReqMessage(responseStr);
			ConnectionManager.getInstance().getSession().setGwId(gwId);
			ConnectionManager.getInstance().getSession()
					.setStationSn(stationSn);
			AppPreferences.getInstance().setCacheSn(stationSn);
			DeviceInfo.getInstance().setClientMac(clientMac);
			ConnectionManager.getInstance().getSession()
					.setOnlineTime(onlineTime);
			ConnectionManager.getInstance().getSession()
					.setLogoutReason(logoutReason);
			AppPreferences.getInstance().setContactPhone(contactPhone);
			AppPreferences.getInstance().setSuggestPhone(suggestPhone);

			// Only auth_state 1 counts as passed; any other value, for example 0, sends message 2
			// just as a failure does.
			if (authState == 1) {
				onAuthPassed();
			} else {
				handler.sendEmptyMessage(2);
			}

		} else {

			String responseMessage;
			try {
				// Re-decodes the body as UTF-8 and trims it for the error message, which also
				// carries the request.
				responseMessage = new String(response.getBytes(), "UTF-8")
						.trim();
			} catch (UnsupportedEncodingException e) {
				responseMessage = e.toString();
			}
			requestState.setGwReqState(0);
			requestState.setGwReqMessage("解析失败:" + responseMessage + "\n异常request:"
					+ request);
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onProgress(Request request, long totalBytes, long current) {
	}
}
