// Stand-in for the dalvolin game-accelerator SDK (com.dalvolin.common.utils.SystemInfo): device facts read from
// Android; an id the app may not read comes back empty.
package com.dalvolin.common.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

public final class SystemInfo {

	private SystemInfo() {
	}

	public static final class Cpu {

		private Cpu() {
		}

		/** The highest frequency of cpu0 in kHz, 0 when it cannot be read. */
		public static long getMaxFrequency() {
			try {
				BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
				try {
					return Long.parseLong(reader.readLine().trim());
				} finally {
					reader.close();
				}
			} catch (Exception e) {
				return 0;
			}
		}

		public static int getCoreCount() {
			return Runtime.getRuntime().availableProcessors();
		}
	}

	public static long getTotalMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.totalMem;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getImsi(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (RuntimeException e) {
			return "";
		}
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getDeviceId(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (RuntimeException e) {
			return "";
		}
	}

	@SuppressLint("HardwareIds")
	public static String getMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wm.getConnectionInfo().getMacAddress();
		} catch (RuntimeException e) {
			return "";
		}
	}
}
