/*
 * Process-wide holder for device identifiers. The MAC fields live only in memory, while the device
 * ID is written to the app's preferences.
 */
package com.melmevex.gwifi.util;

import com.melmevex.gwifi.base.app.GBApplication;

/**
 * 本机信息：Wi-Fi 网卡 MAC、网关看到的终端 MAC、配置接口登记过的设备号
 */
public class DeviceInfo {

	private static final String DEVICE_ID_KEY = "device_id";

	/**
	 * Created eagerly, so getInstance never returns null.
	 */
	private static DeviceInfo instance = new DeviceInfo();

	/** 本机 Wi-Fi MAC，未知时为 "" */
	private String macAddress = "";

	/** 网关返回的终端 MAC */
	private String clientMac = "";

	public static DeviceInfo getInstance() {
		return instance;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		// Null is stored as "", so getMacAddress never returns null.
		this.macAddress = macAddress == null ? "" : macAddress;
	}

	public void setClientMac(String clientMac) {
		// Stored as given, null included, unlike setMacAddress.
		this.clientMac = clientMac;
	}

	public void saveDeviceId(String deviceId) {
		// commit writes synchronously, so the ID is on disk by the time this returns.
		GBApplication.getInstance().getPreferences().edit().putString(DEVICE_ID_KEY, deviceId).commit();
	}
}
