/*
 * Single-method callback that gets one untyped result.
 */
package com.melmevex.gwifi.base.callback;

/**
 * 异步检查/请求的结果回调
 */
public interface ResultCallback {
	void onResult(Object result);
}
