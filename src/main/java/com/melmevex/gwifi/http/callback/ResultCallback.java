/*
 * Parses the raw answer text into a map and hands doResultCallback the resultCode as text plus the
 * map chosen from data. onSuccess and onFailure are final, so doResultCallback is the one method
 * subclasses fill in.
 */
package com.melmevex.gwifi.http.callback;

import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.JsonUtil;

import java.util.HashMap;

import okhttp3.Request;

/**
 * The callback form that gets the answer's resultCode and its data as a map: the data object (or
 * the JSON text in data), else the whole answer. A failed request gives (null, null).
 */
public abstract class ResultCallback<T> extends ResponseCallback<String> {

	public abstract void doResultCallback(String code, HashMap<String, Object> hashMap);

	@Override
	public final void onSuccess(Request request, String response) {
		HashMap<String, Object> answer = JsonUtil.fromJson(response, HashMap.class);
		if (answer == null) {
			doResultCallback(null, null);
			return;
		}
		Object code = answer.get("resultCode");
		Object data = answer.get("data");
		HashMap<String, Object> map = answer;
		// When data is missing or is a list, the whole answer stays the map, so doResultCallback
		// sees all its keys, resultCode included; JSON text in data is parsed again on its own.
		if (data instanceof HashMap) {
			map = (HashMap<String, Object>) data;
		} else if (data instanceof String && JsonUtil.isJsonString((String) data)) {
			map = JsonUtil.fromJson((String) data, HashMap.class);
		}
		doResultCallback(code == null ? null : String.valueOf(code), map);
	}

	@Override
	public final void onFailure(Request request, Exception e) {
		doResultCallback(null, null);
	}
}
