/*
 * Handles each broadcast in one of three ways. Without Wi-Fi it marks an online connection as
 * dropped and asks the Wi-Fi page to refresh. With Wi-Fi and a dropped connection it runs
 * AuthChecker with ReconnectCallback. Otherwise it runs a StateChangeCallback check, one at a time
 * through resultPending.
 */
package com.melmevex.gwifi.functions.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmevex.gwifi.base.manager.ConnectionManager;
import com.melmevex.gwifi.util.AuthChecker;
import com.melmevex.gwifi.util.GwifiConstants;
import com.melmevex.gwifi.util.NetworkUtil;

/**
 * 网络变化时重新检测：掉线的认证连接重新认证；在线状态和 Wi-Fi 页显示的不同时通知它刷新。
 */
public class CheckNetWorkReceiver extends BroadcastReceiver {

	/** 一次检测未完成时不再发起新的检测 */
	boolean resultPending = false;

	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored as the application context, which stays valid after onReceive returns, so
		// refreshState can use it.
		this.context = context.getApplicationContext();
		ConnectionManager.Connection connection = ConnectionManager.getInstance().getConnection();
		if (!NetworkUtil.getInstance(context).isWifiConnected()) {
			// 已认证的连接断开了，等 Wi-Fi 恢复后重连
			if (connection.getState() == ConnectionManager.STATE_ONLINE) {
				connection.setState(ConnectionManager.STATE_DROPPED);
			}
			refreshState();
			return;
		}
		if (connection.getState() == ConnectionManager.STATE_DROPPED) {
			AuthChecker.checkNetwork(context, new ReconnectCallback(this));
			return;
		}
		if (!resultPending) {
			resultPending = true;
			AuthChecker.checkNetwork(context, new StateChangeCallback(this));
		}
	}

	/**
	 * 通知 Wi-Fi 页重新检测
	 */
	void refreshState() {
		if (context != null) {
			context.sendBroadcast(new Intent(GwifiConstants.REFRESH_RECEIVER_ACTION));
		}
	}
}
