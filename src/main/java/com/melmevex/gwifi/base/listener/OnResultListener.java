package com.melmevex.gwifi.base.listener;

import android.content.Intent;

/**
 * 界面返回结果(数据, 请求码)
 */
public interface OnResultListener {
	void onResult(Intent data, int requestCode);
}
