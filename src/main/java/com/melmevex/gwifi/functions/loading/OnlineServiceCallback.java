/*
 * Ends an online service open attempt: it re-enables the main activity's service button through
 * the listener's activity, and shows a toast when no service opened.
 */
package com.melmevex.gwifi.functions.loading;

import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.util.online.OnlineServiceManager;

/**
 * 客服打开后才能再次点击；没有客服时提示
 */
class OnlineServiceCallback implements OnlineServiceManager.OpenCallback {
	final OnlineServiceClickListener listener;

	OnlineServiceCallback(OnlineServiceClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onOpened(boolean opened) {
		listener.activity.onlineServiceEnabled = true;
		if (!opened) {
			BaseActivity2.showToast("暂无在线客服");
		}
	}
}
