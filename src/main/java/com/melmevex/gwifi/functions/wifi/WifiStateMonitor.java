/*
 * Keeps the last SupplicantState handed to it in a lazily created singleton; the state is null
 * until the first set.
 */
package com.melmevex.gwifi.functions.wifi;

import android.net.wifi.SupplicantState;

/**
 * 记录 Wi-Fi 认证过程（supplicant）的最新状态
 */
public class WifiStateMonitor {

	private static WifiStateMonitor instance;

	private SupplicantState supplicantState;

	public static synchronized WifiStateMonitor getInstance() {
		if (instance == null) {
			instance = new WifiStateMonitor();
		}
		return instance;
	}

	public void setSupplicantState(SupplicantState supplicantState) {
		this.supplicantState = supplicantState;
	}
}
