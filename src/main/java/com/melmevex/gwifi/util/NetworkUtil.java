package com.melmevex.gwifi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.melmevex.gwifi.base.app.GBApplication;

/**
 * 当前网络状态：是否联网、Wi-Fi 或移动网络，打开 Wi-Fi
 */
public class NetworkUtil {

	private static NetworkUtil instance;

	private Context context;

	private NetworkUtil(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized NetworkUtil getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkUtil(context);
		}
		return instance;
	}

	/**
	 * 当前连接的网络类型名（"WIFI"、"MOBILE"...），没有连接时为 ""
	 */
	public static String getNetworkType() {
		NetworkInfo info = getActiveInfo(GBApplication.getInstance());
		if (info == null || !info.isConnected()) {
			return "";
		}
		return info.getTypeName();
	}

	/**
	 * 当前 Wi-Fi 连接的信息，取不到时为 null
	 */
	static WifiInfo getWifiInfo(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager == null ? null : wifiManager.getConnectionInfo();
	}

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public boolean isConnected() {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	public boolean isNetworkConnected() {
		return isConnected();
	}

	public boolean isWifiConnected() {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public boolean isMobileConnected() {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public void openWifi() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null && !wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * 视频请求带的网络参数：当前网络类型名
	 */
	public String getRequestParam() {
		return getNetworkType();
	}
}
