/*
 * Singleton that holds the gateway session (gateway id, station serial, online time, logout
 * reason) and a connection state. authenticate sends the saved phone number and static password
 * with the session ids. Success or failure, it then runs a network check, which sets the state to
 * online or idle and clears macChanged when online. checkAuth checks first and authenticates only
 * when the check reports not online but isGiwifi is true.
 */
package com.melmevex.gwifi.base.manager;

import android.app.Activity;
import android.app.AlertDialog;

import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.domain.CheckResult;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.AuthChecker;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.GBLog;
import com.melmevex.gwifi.util.HttpRequester;

import okhttp3.Request;

/**
 * 与网关的连接：网关会话信息（gw_id、station_sn、在线时长、下线原因），
 * 认证上网、断线重连、认证检查。
 */
public class ConnectionManager {

	/** 连接状态 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_AUTHENTICATING = 1;
	public static final int STATE_ONLINE = 2;
	/** 已认证的连接因网络变化断开，等待重连 */
	public static final int STATE_DROPPED = 8;

	/** 网卡 MAC 变了（需要重新认证） */
	public static boolean macChanged = false;

	private static ConnectionManager instance;

	private final Session session = new Session();
	private final Connection connection = new Connection();
	private boolean needPhoneCheck;

	/**
	 * Created lazily on first use; synchronized so that every caller gets the same instance.
	 */
	public static synchronized ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public Session getSession() {
		return session;
	}

	/** 当前网关（即网关会话） */
	public Session getGateway() {
		return session;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setNeedPhoneCheck(boolean needPhoneCheck) {
		this.needPhoneCheck = needPhoneCheck;
	}

	/**
	 * 用保存的账号向网关认证上网，完成后重新检测网络，检测结果交给 callback（可为 null）
	 */
	public void authenticate(final ResultCallback callback) {
		// Stays AUTHENTICATING only until recheck reports a result, which sets ONLINE or IDLE.
		connection.state = STATE_AUTHENTICATING;
		// Uses the session's gwId and stationSn, which are empty strings until set or after reset.
		HttpRequester.authenticate(GBApplication.getInstance(), AppPreferences.getInstance().getPhone(),
				AppPreferences.getInstance().getUserStaticPassword(), session.gwId, session.stationSn,
				new ResponseCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						GBLog.debug("authenticate failed:" + e);
						// A failed request still triggers a network check, so the state reflects
						// the actual network rather than staying AUTHENTICATING.
						recheck(callback);
					}

					@Override
					public void onSuccess(Request request, String response) {
						// 网关拒绝时提示其结果
						BaseActivity2.isErrorMsg(CommonMsg.deSerializeJson(response.getBytes()));
						// isErrorMsg has already shown any rejection as a toast; its return value
						// is ignored and the check runs either way.
						recheck(callback);
					}
				}, "");
	}

	private void recheck(final ResultCallback callback) {
		AuthChecker.checkNetwork(GBApplication.getInstance(), new ResultCallback() {
			@Override
			public void onResult(Object object) {
				CheckResult result = (CheckResult) object;
				// Only online state 2 counts as online; every other value maps to IDLE.
				connection.state = result.getOnlineState() == 2 ? STATE_ONLINE : STATE_IDLE;
				if (result.getOnlineState() == 2) {
					macChanged = false;
				}
				if (callback != null) {
					callback.onResult(result);
				}
			}
		});
	}

	/**
	 * 断线后重新认证
	 */
	public void reconnect() {
		authenticate(null);
	}

	/**
	 * 检查是否已认证；连在网关下但未认证时先认证。callback 收到 Boolean：是否已认证上网
	 */
	public void checkAuth(final ResultCallback callback) {
		// Here callback must not be null, because every path calls it. There are three paths:
		// online reports true at once, a check with isGiwifi authenticates and reports whether the
		// recheck is online, and anything else reports false.
		AuthChecker.checkNetwork(GBApplication.getInstance(), new ResultCallback() {
			@Override
			public void onResult(Object object) {
				CheckResult result = (CheckResult) object;
				if (result.getOnlineState() == 2) {
					connection.state = STATE_ONLINE;
					callback.onResult(Boolean.TRUE);
				} else if (result.isGiwifi()) {
					authenticate(new ResultCallback() {
						@Override
						public void onResult(Object object) {
							callback.onResult(((CheckResult) object).getOnlineState() == 2);
						}
					});
				} else {
					callback.onResult(Boolean.FALSE);
				}
			}
		});
	}

	/**
	 * 在当前界面上显示协议对话框
	 */
	public void showAgreementDialog(String title, String content, String cancelText, String okText, Integer type) {
		// No dialog appears when no BaseActivity2 is open or the current one is finishing.
		Activity activity = GBApplication.getInstance().getCurrentActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Both buttons have null listeners, so either one just closes the dialog.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(content).setNegativeButton(cancelText, null)
				.setPositiveButton(okText, null).show();
	}

	/**
	 * 网关会话
	 */
	public static class Session {
		/**
		 * Both ids start as empty strings, which reset restores, so the code never reads them as
		 * null.
		 */
		private String gwId = "";
		private String stationSn = "";
		private int onlineTime;
		private int logoutReason;

		public String getGwId() {
			return gwId;
		}

		public void setGwId(String gwId) {
			this.gwId = gwId;
		}

		public void setStationSn(String stationSn) {
			this.stationSn = stationSn;
		}

		public void setOnlineTime(int onlineTime) {
			this.onlineTime = onlineTime;
		}

		public void setLogoutReason(int logoutReason) {
			this.logoutReason = logoutReason;
		}

		public void reset() {
			gwId = "";
			stationSn = "";
			onlineTime = 0;
			logoutReason = 0;
		}
	}

	public static class Connection {
		/**
		 * Starts as STATE_IDLE; authenticate and the network checks change it, and setState can
		 * overwrite it from outside.
		 */
		private int state = STATE_IDLE;

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}
	}
}
