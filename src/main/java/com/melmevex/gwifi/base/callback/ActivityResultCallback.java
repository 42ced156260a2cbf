/*
 * The callback receives the returned data and the request code that started it.
 */
package com.melmevex.gwifi.base.callback;

/**
 * 表单项收到界面返回的结果(数据, 请求码)
 */
public interface ActivityResultCallback {
	void onResult(Object data, int requestCode);
}
