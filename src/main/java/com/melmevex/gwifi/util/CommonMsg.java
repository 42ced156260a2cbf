/*
 * Holds the server's standard JSON answer. deSerializeJson decodes the bytes as UTF-8 and hands
 * them to JsonUtil. Callers then check the result code and parse data as a second JSON string.
 */
package com.melmevex.gwifi.util;

import java.io.UnsupportedEncodingException;

/**
 * The server's common answer {resultCode, resultMsg, data}; data is mostly a JSON text of its own.
 */
public class CommonMsg {

	/**
	 * Boxed, so a code missing from the JSON can stay null instead of being 0.
	 */
	private Integer resultCode;
	private String resultMsg;
	/**
	 * Kept as raw text. Callers such as getLeftIntegral parse it again with JsonUtil.
	 */
	private String data;

	/** null when the bytes are not such an answer. */
	public static CommonMsg deSerializeJson(byte[] json) {
		if (json == null) {
			return null;
		}
		try {
			// Null bytes have already been handled above, so only the JSON parse can fail from
			// this point.
			return JsonUtil.fromJson(new String(json, "UTF-8"), CommonMsg.class);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public Integer getResultCode() {
		return resultCode;
	}

	public void setResultCode(Integer resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
