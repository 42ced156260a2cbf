/*
 * Answers questions about the current connection by reading ConnectionManager state and stored
 * preferences on every call, with nothing cached. Being connected to the hotspot means only that a
 * gateway ID is present. Login state comes from the connection state, and the device IP comes from
 * WifiInfo.
 */
package com.melmevex.gwifi.util;

import android.net.wifi.WifiInfo;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.manager.ConnectionManager;

/**
 * 当前账号在网关上的状态：是否连在 GiWiFi 热点下、是否已认证上网，网关编号和地址
 */
public class AccountManager {

	/**
	 * Created eagerly and holds no fields, so every caller shares one stateless instance.
	 */
	private static AccountManager instance = new AccountManager();

	public static AccountManager getInstance() {
		return instance;
	}

	public LoginState getLoginState() {
		// Any state other than online or authenticating maps to NONE.
		switch (ConnectionManager.getInstance().getConnection().getState()) {
		case ConnectionManager.STATE_ONLINE:
			return LoginState.SUCCESS;
		case ConnectionManager.STATE_AUTHENTICATING:
			return LoginState.LOGGING;
		default:
			return LoginState.NONE;
		}
	}

	/**
	 * 网关答复过（有 gw_id）即连在 GiWiFi 热点下
	 */
	public boolean isConnectedToHotspot() {
		// An empty gateway ID counts as not connected. isAuthRequired and isLocalNetwork both
		// return this same answer.
		return !StringUtil.isEmpty(getGatewayId());
	}

	/** 在热点下的内容要先认证 */
	public boolean isAuthRequired() {
		return isConnectedToHotspot();
	}

	/** 在热点的局域网里 */
	public boolean isLocalNetwork() {
		return isConnectedToHotspot();
	}

	public boolean isLoggedIn() {
		return getLoginState() == LoginState.SUCCESS;
	}

	/**
	 * Read live from ConnectionManager each time, so it changes as soon as the gateway data
	 * changes.
	 */
	public String getGatewayId() {
		return ConnectionManager.getInstance().getGateway().getGwId();
	}

	/**
	 * 本机在 Wi-Fi 下的 IP，没有时为 ""
	 */
	public String getIp() {
		WifiInfo info = NetworkUtil.getWifiInfo(GBApplication.getInstance());
		// A missing WifiInfo and an address of 0 both mean there is no address, and both give "".
		if (info == null || info.getIpAddress() == 0) {
			return "";
		}
		int ip = info.getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	/** 网关（认证门户）地址 */
	public String getGwAddress() {
		// This is the portal host that EnvironmentChecker stores. It becomes "" after a probe that
		// was not redirected.
		return AppPreferences.getInstance().getProtalHost();
	}
}
