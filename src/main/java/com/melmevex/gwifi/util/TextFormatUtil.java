/*
 * Two names for one text emptiness check; both pass the string straight to StringUtil.isEmpty.
 */
package com.melmevex.gwifi.util;

/**
 * 文本判空
 */
public class TextFormatUtil {

	public static boolean isNullOrEmpty(String str) {
		return StringUtil.isEmpty(str);
	}

	public static boolean isEmpty(String str) {
		return isNullOrEmpty(str);
	}
}
