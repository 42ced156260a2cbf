package com.melmevex.gwifi.util;

import java.util.HashMap;

/**
 * 设备检测各项的结果（键如 wangguan_parse_success、lanxun_dns_error），检测详情页按键读取
 */
public class ReportManager {

	private static final HashMap<String, Object> reports = new HashMap<String, Object>();

	public static synchronized void record(String key, Object value) {
		reports.put(key, value);
	}

	public static synchronized HashMap<String, Object> getReports() {
		return new HashMap<String, Object>(reports);
	}

	public static synchronized void reset() {
		reports.clear();
	}
}
