package com.melmevex.gwifi.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回 {resultCode, resultMsg, data} 的读取：结果码和 data 里的列表
 */
public class JSONModel {

	private JsonObject json;

	public JSONModel(String data) {
		try {
			JsonElement element = JsonParser.parseString(data);
			if (element.isJsonObject()) {
				json = element.getAsJsonObject();
			}
		} catch (Exception e) {
			json = null;
		}
	}

	public String getResultCode() {
		if (json == null || !json.has("resultCode") || json.get("resultCode").isJsonNull()) {
			return null;
		}
		return json.get("resultCode").getAsString();
	}

	/**
	 * data 是数组，或是一段数组的 JSON 文本；没有时返回 null
	 */
	public <T> List<T> getList(Class<T> cls) {
		if (json == null || !json.has("data") || json.get("data").isJsonNull()) {
			return null;
		}
		JsonElement data = json.get("data");
		try {
			if (data.isJsonPrimitive()) {
				data = JsonParser.parseString(data.getAsString());
			}
			if (!data.isJsonArray()) {
				return null;
			}
			Gson gson = GsonHolder.getGson();
			List<T> list = new ArrayList<T>();
			for (JsonElement item : data.getAsJsonArray()) {
				list.add(gson.fromJson(item, cls));
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
