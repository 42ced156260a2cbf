package com.melmevex.gwifi.functions.js2app;

import android.webkit.WebView;

import com.melmevex.gwifi.util.GBLog;
import com.melmevex.gwifi.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Js2AppUtil {
	private static String protocolPrefix = "giwifijs2app://";

	@SuppressWarnings("unchecked")
	public static boolean processURL(WebView webView, String url) {
		// Only a URL starting with the prefix (index 0) is handled; a prefix found later still
		// falls through to false.
		int index = url.indexOf(protocolPrefix);
		System.out.println(url);
		if (index == 0) {
			String encodeUrl = url.substring(protocolPrefix.length());
			try {
				// If decoding throws, the still-encoded text goes on to JSON parsing.
				encodeUrl = URLDecoder.decode(encodeUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Map<String, Object> map = JsonUtil.fromJson(encodeUrl, HashMap.class);
			GBLog.debug("URL:+ " + encodeUrl);
			if (null != map) {
				Object functionName = map.get("functionName");
				if(functionName == null){
					return false;
				}
				Object success = map.get("success");
				Object error = map.get("error");
				Object args = map.get("args");
				callNativeFunction(webView, (String) functionName, args, success, error);
			} else {
				return false;
			}
			// True means the call was dispatched, even if no matching method existed.
			return true;

		}

		return false;
	}

	private static void callNativeFunction(WebView webView, String functionName, Object args, Object success, Object error) {
		Method method;
		try {
			// Only public methods taking exactly (WebView, Object, Object, Object) match.
			method = JsFunctions.class.getMethod(functionName, WebView.class,
					Object.class, Object.class, Object.class);
			method.invoke(JsFunctions.getInstance(), webView, args, success, error);
		} catch (NoSuchMethodException e) {
			// Unknown function names are silently ignored
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the same signature lookup as callNativeFunction.
	 */
	public static boolean checkNativeFunction(String functionName) {
		try {
			JsFunctions.class.getMethod(functionName, WebView.class,
					Object.class, Object.class, Object.class);
			return true;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return false;
	}
}
