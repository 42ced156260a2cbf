/*
 * Decides from a scan result whether a hotspot needs a password, then adds and enables a network
 * configuration for it.
 */
package com.melmevex.gwifi.functions.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * 连接扫描到的热点：开放热点不要密码，其余按 WPA 密码连接
 */
public class WifiConnector {

	/**
	 * 不要密码的热点
	 */
	public static boolean isOpen(ScanResult result) {
		String caps = result.capabilities == null ? "" : result.capabilities;
		// Example: "[WPA2-PSK-CCMP][ESS]" holds PSK, so it is not open; "[ESS]" holds none of the
		// four and is open; null capabilities count as open.
		return !caps.contains("WEP") && !caps.contains("PSK") && !caps.contains("EAP") && !caps.contains("SAE");
	}

	/**
	 * 加入并连接热点；password 为 null 时按开放热点连接
	 */
	public static void connect(WifiManager wifiManager, ScanResult network, String password) {
		WifiConfiguration config = new WifiConfiguration();
		// SSID and key are wrapped in double quotes, the form WifiConfiguration takes for text
		// values.
		config.SSID = "\"" + network.SSID + "\"";
		if (password == null) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		// Passing true disables the other saved networks, so this one is the one tried.
		wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
	}
}
