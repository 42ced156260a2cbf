package com.melmevex.gwifi.util;

import java.util.regex.Pattern;

/**
 * MAC / BSSID 格式检查：六组两位十六进制数，以冒号分隔
 */
public class MacUtil {

	private static final Pattern MAC_PATTERN = Pattern.compile("^([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}$");

	public static boolean isValid(String mac) {
		return mac != null && MAC_PATTERN.matcher(mac).matches();
	}
}
